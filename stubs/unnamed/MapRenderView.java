// Stand-in for the map engine's surface view: a RenderingSurfaceView drawn by the engine's Renderer.
package unnamed;

import android.content.Context;

public class MapRenderView extends RenderingSurfaceView {
    public MapRenderView(Context context) {
        super(context);
        setRenderer(new Renderer());
    }
}
