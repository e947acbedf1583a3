package briraren.net.utility;

public final class BuildConfig{
    public static final boolean DEBUG = Boolean.parseBoolean(null);}
