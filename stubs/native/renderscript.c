/*
 * Stand-in for RenderScript's native support libraries (libRSSupport.so, librsjni.so), which
 * MainActivity loads in its static block. The build compiles this empty file into both, so that
 * System.loadLibrary finds them on the host; no RenderScript function is provided.
 */
