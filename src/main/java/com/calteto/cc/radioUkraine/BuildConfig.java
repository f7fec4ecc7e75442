package com.calteto.cc.radioUkraine;

/** Автогенерируемый класс не изменять! */
public final class BuildConfig {
    /** 
	Буллиновый флаг который показывает компилируется ли приложение в debug или в release режиме. */
    public static final boolean DEBUG = true;
}
