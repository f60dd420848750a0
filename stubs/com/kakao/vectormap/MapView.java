// Stand-in for Kakao's map view, which is not served here: only the call that tells it a map SDK
// failure for its state, keeping what it was told so that a caller can see it.
package com.kakao.vectormap;

import unnamed.MapError;
import unnamed.SharedState;

public class MapView {
    public volatile SharedState state;
    public volatile MapError error;

    public void c(SharedState state, MapError error) {
        this.state = state;
        this.error = error;
    }
}
