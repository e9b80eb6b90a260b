/*
 * Loads a native library when the class initializes and exposes one native call taking string
 * arguments and returning an int.
 */
package md.video;

public class FfmpegcmdVideo {
    static{
        System.loadLibrary("FfmpegVideoLib");
    }

    public static native int makeVid(String... arg);
}
