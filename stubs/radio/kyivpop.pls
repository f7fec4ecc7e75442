[playlist]
NumberOfEntries=1
File1=http://localhost:8000/kyivpop.wav
Title1=Kyiv Pop FM
Version=2
