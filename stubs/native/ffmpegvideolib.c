/*
 * Stand-in for the native FfmpegVideoLib behind md.video.FfmpegcmdVideo.makeVid: instead of a
 * linked FFmpeg build it runs Debian's ffmpeg program with the given arguments (argv[0] is the
 * program name, so the first argument is "ffmpeg") and returns its exit status.
 */
#include <jni.h>
#include <errno.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/wait.h>

JNIEXPORT jint JNICALL Java_md_video_FfmpegcmdVideo_makeVid(JNIEnv *env, jclass cls, jobjectArray args)
{
    jsize n = (*env)->GetArrayLength(env, args);
    char **argv = calloc(n + 1, sizeof(char *));
    for (jsize i = 0; i < n; i++) {
        jstring s = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        const char *c = (*env)->GetStringUTFChars(env, s, NULL);
        argv[i] = strdup(c);
        (*env)->ReleaseStringUTFChars(env, s, c);
        (*env)->DeleteLocalRef(env, s);
    }
    int status = 1;
    pid_t pid = n > 0 ? fork() : -1;
    if (pid == 0) {
        execvp(argv[0], argv);
        _exit(127);
    }
    if (pid > 0) {
        int st = 0;
        pid_t r;
        while ((r = waitpid(pid, &st, 0)) < 0 && errno == EINTR)
            ;
        status = r == pid && WIFEXITED(st) ? WEXITSTATUS(st) : 1;
    }
    for (jsize i = 0; i < n; i++)
        free(argv[i]);
    free(argv);
    return status;
}
