package pswm.multimedia.custom.keyboard;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
