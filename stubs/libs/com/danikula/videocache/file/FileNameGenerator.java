// Stand-in for AndroidVideoCache (not served by any registry here): only what this app calls.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
