/* Stand-in for the outside AlvaZa SDK interface Mattinger (an ML model): only the members this app calls. */
package com.alvaza.matting;

public interface Mattinger {
    MattingTask process(InputImage image);

    MattingResult processSync(InputImage image);

    void close();
}
