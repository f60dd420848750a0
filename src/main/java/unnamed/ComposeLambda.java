/*
 * Packs the arguments of one of two composable calls into a single BinaryFunction, chosen by kind,
 * so they can be invoked later with a composer and a change mask. Kind 0 comes from the first
 * constructor and forwards the stored view config, text, options, binding and scale strategy
 * straight to ComposeEngine.render. Kind 1 comes from the second constructor: it checks whether
 * the composer should run, derives two layout flags, keeps two remembered callbacks in the
 * composer and passes everything to ComposeLayout.layoutContent. The shared arg fields hold
 * different types for each kind and are cast back in invoke.
 */
package unnamed;

import java.util.List;

public final class ComposeLambda implements BinaryFunction {
    /**
     * Either 0 or 1, depending on which constructor ran; invoke treats any value other than 0 as
     * kind 1.
     */
    public final int kind;
    public final Object arg0;
    public final Object arg1;
    public final Object arg2;
    public final SuspendingSource modifier;
    public final Object arg3;
    public final Object arg4;
    /**
     * For kind 0, a bit mask forwarded to render with bit 0 forced on; for kind 1, the layout
     * mode, where only 0 allows the vertical arrangement.
     */
    public final int flags;
    /**
     * For kind 0, a second mask forwarded to render; for kind 1, a size threshold compared with
     * descriptor.size.
     */
    public final int changed;

    public ComposeLambda(ViewConfig arg0, String arg1, Options arg2, SuspendingSource modifier, Binding arg3, ScaleStrategy arg4, int flags, int changed) {
        this.kind = 0;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.modifier = modifier;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.flags = flags;
        this.changed = changed;
    }

    public ComposeLambda(int flags, Descriptor arg0, Provider arg1, List arg2, int changed, SuspendingSource modifier, StateValue arg3, StateValue arg4) {
        this.kind = 1;
        this.flags = flags;
        this.arg0 = arg0;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.changed = changed;
        this.modifier = modifier;
        this.arg3 = arg3;
        this.arg4 = arg4;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        UnitValue unit = UnitValue.INSTANCE;
        switch (kind) {
            case 0:
                {
                    ViewConfig ctx = (ViewConfig) this.arg0;
                    String text = (String) this.arg1;
                    Options color = (Options) this.arg2;
                    Binding ui = (Binding) this.arg3;
                    ScaleStrategy desiredSize = (ScaleStrategy) this.arg4;
                    ComposerState composer = (ComposerState) composerArg;
                    // OR-ing with 1 sets bit 0 of the mask passed on; for example, flags 4 becomes
                    // 5.
                    int unsigned0 = BitUtils.asUnsigned(1 | this.flags);
                    int unsigned1 = BitUtils.asUnsigned(this.changed);
                    ComposeEngine.render(ctx, text, color, this.modifier, ui, desiredSize, composer, unsigned0, unsigned1);
                    return unit;
                }
            default:
                {
                    Descriptor descriptor = (Descriptor) this.arg0;
                    Provider provider = (Provider) this.arg1;
                    List list = (List) this.arg2;
                    StateHolder strengthState = (StateValue) this.arg3;
                    StateValue state = (StateValue) this.arg4;
                    ComposerState composer = (ComposerState) composerArg;
                    int intValue = (Integer) changedArg;
                    // Bit 0 and the low two bits of the change mask decide whether this runs: mask
                    // 2 passes (0, false), which can send the composer to skipToGroupEnd, while
                    // mask 3 passes (1, true).
                    if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                        int mode = this.flags;
                        // Vertical only when mode is 0, the strength state reads Recommended and
                        // the list holds at least two items.
                        boolean vertical = mode == 0 && (Strength) strengthState.getValue() == Strength.Recommended && list.size() >= 2;
                        // Flips when descriptor.size is at most the threshold; size 3 with
                        // threshold 3 flips, and size 4 does not.
                        boolean flip = descriptor.size <= this.changed;
                        SuspendingSource modifier = this.modifier;

                        // Remembered fetch callback, rebuilt when the source or descriptor changes
                        boolean changedCtx = composer.changed(modifier) | composer.changed(descriptor);
                        Object cached1 = composer.rememberedValue();
                        EmptyMarker empty = Markers.UNSET;
                        // changedCtx uses single | rather than ||, so each changed call runs even
                        // when an earlier one already returned true. The value is rebuilt when
                        // either input changed or nothing was stored yet (UNSET).
                        if (changedCtx || cached1 == empty) {
                            cached1 = new FetchLambda(modifier, 22, descriptor);
                            composer.updateRememberedValue(cached1);
                        }
                        KeySupplier onFetch = (KeySupplier) cached1;

                        // Remembered layout block, rebuilt when descriptor, mode or provider change
                        boolean changedLayout = composer.changed(descriptor) | composer.changedInt(mode)
                                | composer.changedValue(provider);
                        Object cached2 = composer.rememberedValue();
                        if (changedLayout || cached2 == empty) {
                            // state is captured in the block but not checked by changedLayout, so
                            // a new state object on its own does not rebuild the block.
                            cached2 = new ComposeBlock(descriptor, mode, provider, state);
                            composer.updateRememberedValue(cached2);
                        }

                        ComposeLayout.layoutContent(
                                mode,
                                descriptor,
                                provider,
                                vertical,
                                flip,
                                onFetch,
                                (KeySupplier) cached2,
                                composer,
                                0);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return unit;
                }
        }
    }
}
