package com.galtelin.android.BestSexTriviaIQGame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
