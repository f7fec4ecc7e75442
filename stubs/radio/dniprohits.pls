[playlist]
NumberOfEntries=1
File1=http://localhost:8000/dniprohits.wav
Title1=Dnipro Hits
Version=2
