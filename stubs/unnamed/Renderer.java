// Stand-in for the map engine's renderer, which draws the map with OpenGL on a device: it only counts
// the frames it is asked to draw and keeps the size it was given.
package unnamed;

public class Renderer {
    public volatile int frames;
    public volatile int width;
    public volatile int height;

    public void onSurfaceChanged(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void onDrawFrame() {
        frames++;
    }
}
