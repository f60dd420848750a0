/*
 * Runs one callback body per kind value, applying it to the target bound at construction and to
 * the single argument passed to invoke. The bodies are unrelated to each other: closing channels
 * on failure, printing collections and edit commands, percent-encoding bytes, installing plugins
 * and cancelling client jobs, trimming daily preference sets, applying list scroll deltas and
 * building cached border drawings from an outline. Each case casts the target and the argument to
 * the types it needs, so a kind paired with the wrong target type fails with a ClassCastException.
 * Most bodies return UnitValue.INSTANCE; others return strings, booleans, a float, a draw outcome,
 * new lambdas or other values.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import java.util.Collections;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;

/**
 * Runs one of several small lambda bodies, chosen by kind.
 */
public final class SwitchLambda implements SuspendingSource {
    /**
     * Selects which case of invoke runs; any value outside 0 to 28 falls to the default
     * list-replacement case.
     */
    public final int kind;
    /**
     * Each case casts this object to its own type; the field is final, so the target is fixed for
     * the instance's life.
     */
    public final Object target;

    public SwitchLambda(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    public SwitchLambda(final Object target, final int kind, final Object extra) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object o) {
        switch (this.kind) {
            // Closes the channel with the failure only when one is given and the channel has no
            // close cause yet, so this callback never overrides an existing cause.
            case 0:
                Throwable th = (Throwable) o;
                ClosableChannel channel = (ClosableChannel) target;
                if (th != null && channel._closedCause == null) {
                    channel.closeWithCause(th);
                }
                return UnitValue.INSTANCE;
            case 1:
                // Prints the collection itself as a placeholder, because String.valueOf on it
                // would call the collection's own toString again and recurse.
                return o == ((BaseCollection) target) ? "(this Collection)" : String.valueOf(o);
            case 2:
                NamedVisitor visitor = (NamedVisitor) target;
                VisitedNode visited = (VisitedNode) o;
                // getClass acts as a null check here, throwing NullPointerException before the
                // node is visited.
                visited.getClass();
                // The visit is tagged with the last entry of the visitor's names list.
                String str = (String) ListUtils.lastItem(visitor.names);
                visitor.visit(visited, str);
                return UnitValue.INSTANCE;
            case 3:
                BaseMap baseMap = (BaseMap) target;
                Map.Entry entry = (Map.Entry) o;
                entry.getClass();
                StringBuilder sb = new StringBuilder();
                Object key = entry.getKey();
                // Key and value are each compared with the map itself, so a map that contains
                // itself prints "(this Map)" instead of recursing; for example an entry k -> map
                // prints "k=(this Map)".
                sb.append(key == baseMap ? "(this Map)" : String.valueOf(key));
                sb.append('=');
                Object value = entry.getValue();
                sb.append(value == baseMap ? "(this Map)" : String.valueOf(value));
                return sb.toString();
            case 4:
                LocalAwareNode localNode = (LocalAwareNode) target;
                NodeEvent event = (NodeEvent) o;
                // The handler receives the event together with the context value read from the
                // node's composition locals at call time.
                localNode.handler.handle(event, LocalValues.currentValueOf(localNode, AndroidCompositionLocals_androidKt.LocalContext));
                return UnitValue.INSTANCE;
            case 5:
                // Publishes handle info for the cursor: its current position, a middle anchor, and
                // the final flag set to true.
                CursorPositionSource cursor = (CursorPositionSource) target;
                ((SemanticsReceiver) o).set(SelectionKeys.HANDLE_INFO,
                        new HandleInfo(HandleKind.Cursor, cursor.position(), HandleAnchor.Middle, true));
                return UnitValue.INSTANCE;
            case 6:
                // Cases 6, 7, 25 and 26 only wrap the target in a new IndexedLambda, using lambda
                // kinds 6, 7, 10 and 12.
                return new IndexedLambda(6, (DisposableTarget) target);
            case 7:
                return new IndexedLambda(7, (DisposableHost) target);
            case 8: {
                // Builds the border drawing for the node's outline, caching paths and bitmaps.
                BorderNode border = (BorderNode) target;
                CacheScope cacheScope = (CacheScope) o;
                float width = border.width;
                DrawOutcome outcome;
                // A border is drawn only when the density-scaled width is not negative and the
                // smaller size dimension is positive; otherwise the node draws its content only.
                if (cacheScope.density() * width >= 0.0F && SizeUtils.minDimension(cacheScope.params.size()) > 0.0F) {
                    float strokeWidth;
                    // A zero width still draws a stroke of 1.0; any other width is converted by
                    // density and rounded up, so 1.5 at density 2 gives ceil(3.0) = 3.
                    if (DpUtils.equal(border.width, 0.0F)) {
                        strokeWidth = 1.0F;
                    } else {
                        float widthDp = border.width;
                        strokeWidth = (float) Math.ceil(cacheScope.density() * widthDp);
                    }
                    // The stroke is capped at half the smaller side, rounded up: for a 100 by 40
                    // size with stroke 3, min = min(3, 20) = 3 and halfStroke = 1.5.
                    float min = Math.min(strokeWidth, (float) Math.ceil(SizeUtils.minDimension(cacheScope.params.size()) / 2.0F));
                    float halfStroke = min / 2.0F;
                    long halfBits = Float.floatToRawIntBits(halfStroke);
                    // Sizes and offsets are packed longs, with the first float (x or width) in the
                    // high 32 bits and the second in the low 32 bits; topLeft holds halfStroke in
                    // both halves, here (1.5, 1.5).
                    long topLeft = Float.floatToRawIntBits(halfStroke) & 0xffffffffL | halfBits << 32;
                    float insetWidth = Float.intBitsToFloat((int) (cacheScope.params.size() >> 32)) - min;
                    float insetHeight = Float.intBitsToFloat((int) (cacheScope.params.size() & 0xffffffffL)) - min;
                    // borderSize is the size reduced by one stroke on each axis, so 100 by 40
                    // becomes 97 by 37.
                    long borderSize = (long) Float.floatToRawIntBits(insetWidth) << 32 | Float.floatToRawIntBits(insetHeight) & 0xffffffffL;
                    float doubleStroke = min * 2.0F;
                    // When two strokes do not fit in the smaller side the shape is filled instead
                    // of stroked; with min 3, doubleStroke is 6, and 6 > 40 is false.
                    boolean fillArea = doubleStroke > SizeUtils.minDimension(cacheScope.params.size());
                    ShapeOutline outline = border.shape.createOutline(cacheScope.params.size(), cacheScope.params.getLayoutDirection(), cacheScope);
                    if (outline instanceof GenericOutline) {
                        ColorBrush brush = border.brush;
                        GenericOutline generic = (GenericOutline) outline;
                        PathImpl outlinePath = generic.path;
                        // A filled generic outline needs no mask, so it is drawn straight from the
                        // outline path.
                        if (fillArea) {
                            outcome = cacheScope.onDrawWithContent(new PathDrawLambda(generic, 4, brush));
                        } else {
                            int config;
                            TintFilter tint;
                            // With a brush, the mask image uses config 1 and the result is tinted
                            // with the brush color at full alpha; without a brush, config 0 and no
                            // tint are used.
                            if (brush != null) {
                                long opaqueColor = Colors.copyWithAlpha(1.0F, brush.color);
                                tint = new TintFilter(5, opaqueColor);
                                config = 1;
                            } else {
                                config = 0;
                                tint = null;
                            }
                            Bounds bounds = outlinePath.getBounds();
                            float top = bounds.top;
                            float left = bounds.left;
                            // The border cache is created lazily and its path is reused across
                            // calls, so reset clears the contours left from the previous call.
                            if (border.cache == null) {
                                border.cache = new BorderCache();
                            }
                            BorderCache cache = border.cache;
                            PathImpl path = cache.path;
                            if (path == null) {
                                path = Paths.create();
                                cache.path = path;
                            }
                            path.reset();
                            float rectLeft = bounds.left;
                            float rectBottom = bounds.bottom;
                            float rectRight = bounds.right;
                            float rectTop = bounds.top;
                            // NaN bounds are reported through Paths.fail before the rectangle is
                            // built.
                            if (Float.isNaN(rectLeft) || Float.isNaN(rectTop) || Float.isNaN(rectRight) || Float.isNaN(rectBottom)) {
                                Paths.fail("Invalid rectangle, make sure no value is NaN");
                            }
                            if (path.bounds == null) {
                                path.bounds = new RectF();
                            }
                            RectF rect = path.bounds;
                            rect.set(rectLeft, rectTop, rectRight, rectBottom);
                            Path androidPath = path.androidPath;
                            RectF pathBounds = path.bounds;
                            // The outline's bounds rectangle is added and then combined with the
                            // outline path using operation 0, giving the mask path drawn below.
                            androidPath.addRect(pathBounds, Path.Direction.CCW);
                            path.combine(path, outlinePath, 0);
                            Holder imageHolder = new Holder();
                            // The image size is the bounds' width and height rounded up to whole
                            // ints and packed width high, height low; for example, bounds from 0.5
                            // to 100.2 give a width of ceil(99.7) = 100.
                            long imageSize = (long) (int) (float) Math.ceil(bounds.right - left) << 32
                                    | (int) (float) Math.ceil(bounds.bottom - top) & 0xffffffffL;
                            BorderCache imageCache = border.cache;
                            BitmapImage image = imageCache.bitmap;
                            BitmapCanvas canvas = imageCache.canvas;
                            BitmapConfig currentConfig;
                            if (image != null) {
                                Bitmap.Config bitmapConfig = image.bitmap.getConfig();
                                currentConfig = new BitmapConfig(ConfigMapper.toConfigValue(bitmapConfig));
                            } else {
                                currentConfig = null;
                            }
                            boolean compatible;
                            // An existing bitmap whose config maps to value 0 counts as compatible
                            // with any request; any other existing config must equal the requested
                            // one; and no bitmap means not compatible.
                            if (currentConfig == null || currentConfig.value != 0) {
                                BitmapConfig existingConfig;
                                if (image != null) {
                                    Bitmap.Config existingBitmapConfig = image.bitmap.getConfig();
                                    existingConfig = new BitmapConfig(ConfigMapper.toConfigValue(existingBitmapConfig));
                                } else {
                                    existingConfig = null;
                                }
                                compatible = existingConfig != null && config == existingConfig.value;
                            } else {
                                compatible = true;
                            }
                            boolean reuse = false;
                            // The cached bitmap and canvas are reused only when both exist, the
                            // current size fits within the bitmap's width and height, and the
                            // config is compatible; otherwise a new image and canvas replace them
                            // in the cache.
                            if (image != null && canvas != null) {
                                float cacheWidth = Float.intBitsToFloat((int) (cacheScope.params.size() >> 32));
                                Bitmap cachedBitmap = image.bitmap;
                                reuse = !(cacheWidth > cachedBitmap.getWidth())
                                        && !(Float.intBitsToFloat((int) (cacheScope.params.size() & 0xffffffffL)) > cachedBitmap.getHeight())
                                        && compatible;
                            }
                            if (!reuse) {
                                // A new image takes the rounded-up image size and the config
                                // chosen above, and its canvas is stored beside it in the cache.
                                image = ImageFactory.createImage((int) (imageSize >> 32), (int) (imageSize & 0xffffffffL), config);
                                imageCache.bitmap = image;
                                canvas = CanvasFactory.forImage(image);
                                imageCache.canvas = canvas;
                            }
                            CanvasScope drawScope = imageCache.drawScope;
                            // The draw scope is created once per cache and reused on later calls.
                            if (drawScope == null) {
                                drawScope = new CanvasScope();
                                imageCache.drawScope = drawScope;
                            }
                            DrawContextImpl drawContext = drawScope.context;
                            DrawParams params = drawScope.params;
                            long drawSize = SizeConversions.toFloatSize(imageSize);
                            LayoutDir layoutDirection = cacheScope.params.getLayoutDirection();
                            DrawingScope scope = drawScope;
                            // The draw scope's density, direction, canvas and size are saved and
                            // then replaced so that drawing goes into the bitmap; they are
                            // restored after canvas.restore below.
                            DensityInfo previousDensity = params.density;
                            LayoutDir previousDirection = params.layoutDirection;
                            DrawCanvas previousCanvas = params.canvas;
                            long previousSize = params.size;
                            params.density = cacheScope;
                            params.layoutDirection = layoutDirection;
                            params.canvas = canvas;
                            params.size = drawSize;
                            canvas.save();
                            // A black rectangle covering the whole image is drawn first, before
                            // the translation is applied.
                            DrawingScope.drawRectDefault(scope, Colors.BLACK, 0L, drawSize, 0.0F, 58);
                            // Translating by minus the bounds' left and top maps the outline's
                            // bounding box onto the image origin; the outer finally block undoes
                            // the translation even if drawing throws.
                            float dx = -left;
                            float dy = -top;
                            ((Transformer) drawContext.transform).translate(dx, dy);
                            try {
                                // The outline is stroked at twice the capped stroke width.
                                DrawingScope.drawPathDefault(scope, generic.path, brush, 0.0F, new StrokeStyle(doubleStroke, 0.0F, 0, 0, null, 30), 52);
                                // The scale factors grow the drawing by one unit per axis about
                                // the center, so a 100-wide image gives 101 / 100 = 1.01; the
                                // combined path is drawn under this scale, and afterward the
                                // canvas and size are restored.
                                float scaleX = (Float.intBitsToFloat((int) (scope.getSize() >> 32)) + 1.0F)
                                        / Float.intBitsToFloat((int) (scope.getSize() >> 32));
                                float scaleY = (Float.intBitsToFloat((int) (scope.getSize() & 0xffffffffL)) + 1.0F)
                                        / Float.intBitsToFloat((int) (scope.getSize() & 0xffffffffL));
                                long center = scope.getCenter();
                                long savedSize = drawContext.getSize();
                                drawContext.getCanvas().save();
                                try {
                                    ((Transformer) drawContext.transform).scale(scaleX, scaleY, center);
                                    DrawingScope.drawPathDefault(scope, path, brush, 0.0F, null, 28);
                                } finally {
                                    drawContext.getCanvas().restore();
                                    drawContext.setSize(savedSize);
                                }
                            } finally {
                                ((Transformer) drawContext.transform).translate(-dx, -dy);
                            }
                            canvas.restore();
                            params.density = previousDensity;
                            params.layoutDirection = previousDirection;
                            params.canvas = previousCanvas;
                            params.size = previousSize;
                            // The finished bitmap is prepared for drawing and passed to the cached
                            // draw through the holder, together with the bounds, image size and
                            // tint.
                            image.bitmap.prepareToDraw();
                            imageHolder.value = image;
                            outcome = cacheScope.onDrawWithContent(new CachedBorderDraw(bounds, imageHolder, imageSize, tint, 0));
                        }
                    } else if (outline instanceof RoundedOutline) {
                        ColorBrush roundBrush = border.brush;
                        RoundedRect roundRect = ((RoundedOutline) outline).roundRect;
                        // A simple rounded rect passes only its top-left radius to
                        // RoundBorderDraw, along with the fill choice, the stroke, and the inset
                        // offset and size computed above.
                        if (RoundRectUtils.isSimple(roundRect)) {
                            long cornerRadius = roundRect.topLeftRadius;
                            StrokeStyle stroke = new StrokeStyle(min, 0.0F, 0, 0, null, 30);
                            outcome = cacheScope.onDrawWithContent(
                                    new RoundBorderDraw(fillArea, roundBrush, cornerRadius, halfStroke, min, topLeft, borderSize, stroke));
                        } else {
                            // Other rounded rects reuse the cached path, which first receives the
                            // outer rounded rect.
                            if (border.cache == null) {
                                border.cache = new BorderCache();
                            }
                            BorderCache roundCache = border.cache;
                            PathImpl roundPath = roundCache.path;
                            if (roundPath == null) {
                                roundPath = Paths.create();
                                roundCache.path = roundPath;
                            }
                            roundPath.reset();
                            PathImpl.addRoundRect(roundPath, roundRect);
                            // When stroking, an inner rounded rect is inset by min on each side,
                            // with each corner radius shrunk by min, and combined with the outer
                            // one using operation 0; for example, a 100 by 40 rect with min 3
                            // gives an inner rect from (3,3) to (97,37).
                            if (!fillArea) {
                                PathImpl innerPath = Paths.create();
                                float innerRight = roundRect.right - roundRect.left - min;
                                float innerBottom = roundRect.bottom - roundRect.top - min;
                                long topLeftRadius = CoreUtils.shrinkRadius(min, roundRect.topLeftRadius);
                                long topRightRadius = CoreUtils.shrinkRadius(min, roundRect.topRightRadius);
                                long bottomLeftRadius = CoreUtils.shrinkRadius(min, roundRect.bottomLeftRadius);
                                long bottomRightRadius = CoreUtils.shrinkRadius(min, roundRect.bottomRightRadius);
                                PathImpl.addRoundRect(innerPath, new RoundedRect(min, min, innerRight, innerBottom,
                                        topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius));
                                roundPath.combine(roundPath, innerPath, 0);
                            }
                            outcome = cacheScope.onDrawWithContent(new PathDrawLambda(roundPath, 3, roundBrush));
                        }
                    } else if (outline instanceof RectOutline) {
                        ColorBrush rectBrush = border.brush;
                        // Rectangles either fill the full size from the origin or are stroked at
                        // width min, with the top-left at halfStroke and size borderSize, so a
                        // stroke of 3 centered at 1.5 covers 0 to 3 along each edge.
                        long rectTopLeft = fillArea ? 0L : topLeft;
                        long rectSize = fillArea ? cacheScope.params.size() : borderSize;
                        PaintStyle style = fillArea ? FillStyle.INSTANCE : new StrokeStyle(min, 0.0F, 0, 0, null, 30);
                        outcome = cacheScope.onDrawWithContent(new RectBorderDraw(rectBrush, rectTopLeft, rectSize, style));
                    } else {
                        Branches.unreachable();
                        outcome = null;
                    }
                } else {
                    outcome = cacheScope.onDrawWithContent(new ContentDrawLambda(20));
                }
                return outcome;
            }
            case 9:
                FoundFlag flag = (FoundFlag) target;
                TreeNode node = (TreeNode) o;
                boolean found;
                // Once a flagged node has been seen, the flag stays true, later nodes are not
                // inspected, and the result is false from then on.
                if (!flag.found) {
                    node.getClass();
                    found = ((FlaggedNode) node).flagged;
                } else {
                    found = true;
                }
                flag.found = found;
                return !found;
            case 10:
                StringBuilder sb2 = (StringBuilder) target;
                Byte b = (Byte) o;
                byte byteValue = b;
                // Byte 32, the space, becomes "%20"; bytes in the URL alphabet or the special set
                // are appended as chars, and all other bytes are percent-encoded.
                if (byteValue == 32) {
                    sb2.append("%20");
                } else {
                    if (!(UrlEncoding.URL_ALPHABET.contains(b) || UrlEncoding.URL_SPECIAL.contains(b))) {
                        sb2.append(UrlEncoding.percentEncode(byteValue));
                        return UnitValue.INSTANCE;
                    }
                    sb2.append((char) byteValue);
                }
                return UnitValue.INSTANCE;
            case 11:
                CompletionJob job = (CompletionJob) target;
                job.complete();
                return UnitValue.INSTANCE;
            case 12:
                ConnectionState connectionState = (ConnectionState) target;
                // Records that I/O failed; the argument is not used.
                connectionState.ioFailed = true;
                return UnitValue.INSTANCE;
            case 13:
                ((Invalidator) target).invalidate();
                return UnitValue.INSTANCE;
            case 14:
                // Describes an edit command, marking the current one.
                TextEdit current = (TextEdit) target;
                TextEdit edit = (TextEdit) o;
                // The current edit gets " > " and every other edit gets three spaces, so the
                // descriptions line up in the same column.
                String marker = current == edit ? " > " : "   ";
                String description;
                if (edit instanceof CommitEdit) {
                    StringBuilder sb3 = new StringBuilder("CommitTextCommand(text.length=");
                    CommitEdit commit = (CommitEdit) edit;
                    sb3.append(commit.text.content.length());
                    sb3.append(", newCursorPosition=");
                    description = Strings.appendAndClose(sb3, commit.newCursorPosition, ')');
                } else if (edit instanceof ComposingEdit) {
                    StringBuilder sb4 = new StringBuilder("SetComposingTextCommand(text.length=");
                    ComposingEdit composing = (ComposingEdit) edit;
                    sb4.append(composing.text.content.length());
                    sb4.append(", newCursorPosition=");
                    description = Strings.appendAndClose(sb4, composing.newCursorPosition, ')');
                } else if (edit instanceof SelectionEdit) {
                    description = ((SelectionEdit) edit).toString();
                } else if (edit instanceof DeleteEdit) {
                    description = ((DeleteEdit) edit).toString();
                } else if (edit instanceof DeleteCodePointsEdit) {
                    description = ((DeleteCodePointsEdit) edit).toString();
                } else if (edit instanceof ComposingRegionEdit) {
                    description = ((ComposingRegionEdit) edit).toString();
                } else if (edit instanceof FinishComposingEdit) {
                    description = "FinishComposingTextCommand()";
                } else if (edit instanceof DeleteAllEdit) {
                    description = "DeleteAllCommand()";
                } else {
                    // Unrecognized edit types are named by their class's simple name, or by a
                    // placeholder when the class has none.
                    Class editClass = edit.getClass();
                    String simpleName = ClassRegistry.INSTANCE.kotlinClassOf(editClass).getSimpleName();
                    description = "Unknown EditCommand: ".concat(simpleName == null ? "{anonymous EditCommand}" : simpleName);
                }
                return marker.concat(description);
            case 15:
                SessionDataSerializer serializer = (SessionDataSerializer) target;
                CorruptedDataException corruption = (CorruptedDataException) o;
                corruption.getClass();
                // Corrupted stored data is logged as a warning and replaced by new session data
                // with a freshly generated id, so reading can continue.
                Log.w("FirebaseSessions", "CorruptionException in session data DataStore", corruption);
                return new SessionData(serializer.idGenerator.generate(null), null, null);
            case 16:
                ObjectList list = (ObjectList) target;
                Object[] content = list.content;
                int size = list.size;
                // Releases only the first size elements; slots in content past size are not
                // touched.
                for (int idx = 0; idx < size; idx++) {
                    ((Releasable) content[idx]).release();
                }
                return UnitValue.INSTANCE;
            case 17:
                FontResolver resolver = (FontResolver) target;
                FontRequest request = (FontRequest) o;
                FontWeightValue weight = request.weight;
                int style = request.style;
                int synthesis = request.synthesis;
                Object cacheKey = request.cacheKey;
                // The request is rebuilt with its first field null while weight, style, synthesis
                // and cache key are kept, and the resolved value is returned.
                return resolver.resolve(new FontRequest(null, weight, style, synthesis, cacheKey)).getValue();
            case 18:
                // Keeps only day sets that contain today and stores how many remained.
                DailyCounter counter = (DailyCounter) target;
                PrefsEditor editor = (PrefsEditor) o;
                PrefKey totalKey = DailyCounter.TOTAL_KEY;
                Map prefs = editor.asMap();
                Map entries = editor.entries;
                long count = 0L;
                // Each set-valued preference is trimmed; for example, with three day sets of which
                // two contain today, those two become {today}, the third is removed, and a total
                // of 2 is stored.
                for (Map.Entry prefEntry : (Set<Map.Entry>) prefs.entrySet()) {
                    if (!(prefEntry.getValue() instanceof Set)) {
                        continue;
                    }
                    PrefKey prefKey = (PrefKey) prefEntry.getKey();
                    Set days = (Set) prefEntry.getValue();
                    // Today's day string is formatted from the current time separately for each
                    // entry.
                    String today = counter.formatDay(System.currentTimeMillis());
                    if (!days.contains(today)) {
                        // checkMutable runs before each direct removal from the entries map.
                        editor.checkMutable();
                        entries.remove(prefKey);
                        continue;
                    }
                    Object[] elements = {today};
                    HashSet set = new HashSet<>(1);
                    Object element = elements[0];
                    Objects.requireNonNull(element);
                    if (!set.add(element)) {
                        Errors.duplicateElement(element, "duplicate element: ");
                        return null;
                    }
                    // A kept set is replaced by an unmodifiable set holding only today.
                    editor.put(prefKey, Collections.unmodifiableSet(set));
                    count += 1L;
                }
                // A zero count removes the total key instead of storing 0.
                if (count == 0L) {
                    editor.checkMutable();
                    entries.remove(totalKey);
                } else {
                    editor.put(totalKey, count);
                }
                return null;
            case 19:
                ClientScope clientScope = (ClientScope) target;
                Throwable th2 = (Throwable) o;
                if (clientScope instanceof RefCountedClient) {
                    RefCountedClient refCounted = (RefCountedClient) clientScope;
                    // A ref-counted client finishes only when this release drops its count to zero
                    // or below; earlier releases return at once.
                    if (RefCountedClient.REF_COUNT.decrementAndGet(refCounted) > 0) {
                        return UnitValue.INSTANCE;
                    }
                }
                // A null cause completes the scope; a CancellationException is used as it is, and
                // any other failure is wrapped in a new cancellation with the cause attached.
                if (th2 == null) {
                    clientScope.complete();
                } else {
                    CancellationException cancellation = null;
                    if (th2 instanceof CancellationException) {
                        cancellation = (CancellationException) th2;
                    }
                    JobUtils.cancelScope(clientScope,
                            cancellation == null ? CoreUtils.cancellation("Client scope is canceled", th2) : cancellation);
                }
                return UnitValue.INSTANCE;
            case 20:
                ClientPlugin plugin = (ClientPlugin) target;
                ClientCore client = (ClientCore) o;
                client.getClass();
                // The plugin registry is created on first use; the plugin's config is looked up by
                // key, and getClass throws if no config was registered.
                CompletionBuilder completionBuilder = (CompletionBuilder) client.attributes.computeIfAbsent(PluginKeys.REGISTRY, new DefaultFactory(28));
                Object obj = client.config.pluginConfigs.get(plugin.getKey());
                obj.getClass();
                // The prepared instance is installed on the client first and then recorded in the
                // registry under the plugin key.
                Object prepared = plugin.prepare((SuspendingSource) obj);
                plugin.install(prepared, client);
                completionBuilder.put(plugin.getKey(), prepared);
                return UnitValue.INSTANCE;
            case 21:
                // Only a failure cancels the engine job; normal completion does nothing.
                if (((Throwable) o) != null) {
                    ((ClientCore) target).engineJob.cancel(JobUtils.DEFAULT_CAUSE);
                }
                return UnitValue.INSTANCE;
            case 22:
                RequestJob requestJob = (RequestJob) target;
                Throwable th3 = (Throwable) o;
                LogSink log = EngineLog.LOGGER;
                // An engine failure fails the request with a wrapped cancellation, while normal
                // engine completion completes it; each path writes a trace line first.
                if (th3 != null) {
                    log.trace("Cancelling request because engine Job failed with error: " + th3);
                    requestJob.fail(CoreUtils.cancellation("Engine failed", th3));
                } else {
                    log.trace("Cancelling request because engine Job completed");
                    requestJob.complete();
                }
                return UnitValue.INSTANCE;
            case 23:
                ((CallHandle) target).release();
                return UnitValue.INSTANCE;
            case 24:
                CancelHandle cancelHandle = (CancelHandleImpl) target;
                cancelHandle.cancel(null);
                return UnitValue.INSTANCE;
            case 25:
                return new IndexedLambda(10, (DisposableOwner) target);
            case 26:
                return new IndexedLambda(12, (DisposableSource) target);
            case 27:
                // Applies a scroll delta and returns the part that was consumed.
                ScrollableListState state = (ScrollableListState) target;
                // The incoming value is negated on entry and the consumed amount is negated again
                // on return, so the caller sees its own sign convention.
                float delta = -(Float) o;
                float consumed = 0.0F;
                // Scrolling proceeds only when the direction is possible: a negative delta needs
                // canScrollForward and a positive one needs canScrollBackward; otherwise 0 is
                // consumed.
                if ((!(delta < 0.0F) || state.canScrollForward()) && (!(delta > 0.0F) || state.canScrollBackward())) {
                    // A pending scroll above 0.5 in magnitude on entry is reported as an illegal
                    // state.
                    if (!(Math.abs(state.pendingScroll) <= 0.5F)) {
                        StateChecks.illegalState("entered drag with non-zero pending scroll");
                    }
                    state.scrolling = true;
                    // The delta is added to the pending scroll, and only a magnitude above 0.5
                    // triggers a layout step, with the pending amount rounded to whole units; for
                    // example, 10.4 shifts by 10.
                    if (Math.abs(state.pendingScroll += delta) > 0.5F) {
                        float pending = state.pendingScroll;
                        int round = Math.round(pending);
                        ListLayout scrolled = ((ListLayout) state.layoutState.getValue()).copyWithOffset(round, !state.lookaheadDone);
                        ListLayout result = null;
                        // When an approach layout exists it must also accept the offset; if it
                        // cannot, result stays null and a remeasure is forced instead of a shift.
                        if (scrolled != null) {
                            ListLayout approach = state.approachLayout;
                            if (approach != null) {
                                ListLayout approachScrolled = approach.copyWithOffset(round, true);
                                if (approachScrolled != null) {
                                    state.approachLayout = approachScrolled;
                                    result = scrolled;
                                }
                            } else {
                                result = scrolled;
                            }
                        } else {
                            result = scrolled;
                        }
                        if (result != null) {
                            state.applyLayout(result, state.lookaheadDone, true);
                            state.placementTrigger.setValue(UnitValue.INSTANCE);
                            // Pending minus the new pendingScroll is the amount this step took out
                            // of the pending scroll, and it is passed on for prefetching.
                            state.notifyPrefetch(pending - state.pendingScroll, result);
                        } else {
                            Remeasurer remeasurer = state.remeasurer;
                            if (remeasurer != null) {
                                remeasurer.forceRemeasure();
                            }
                            state.notifyPrefetch(pending - state.pendingScroll, state.currentLayout());
                        }
                    }
                    // Pending scroll still above 0.5 after the step counts as unconsumed: it is
                    // subtracted from delta and cleared, so a delta of 10 with 10 still pending
                    // consumes 0.
                    if (!(Math.abs(state.pendingScroll) <= 0.5F)) {
                        delta -= state.pendingScroll;
                        state.pendingScroll = 0.0F;
                    }
                    consumed = delta;
                }
                return -consumed;
            case 28:
                ItemFilter filter = (ItemFilter) target;
                // A null filter accepts every item.
                return filter != null ? filter.accepts(o) : true;
            default:
                StateList stateList = (StateList) target;
                KeyedItem item = (KeyedItem) o;
                item.getClass();
                // Finds the first item whose key equals the given item's key and replaces it in
                // place; with no match the index is -1 and nothing changes; for example, with keys
                // [a, b, c], an item keyed b replaces index 1.
                int index = 0;
                ListIterator iterator = stateList.listIterator();
                while (true) {
                    StateListIterator stateIterator = (StateListIterator) iterator;
                    if (!stateIterator.hasNext()) {
                        index = -1;
                        break;
                    }
                    if (Equality.areEqual(((KeyedItem) stateIterator.next()).key, item.key)) {
                        break;
                    }
                    index++;
                }
                if (index >= 0) {
                    stateList.set(index, item);
                }
                return UnitValue.INSTANCE;
        }
    }
}
