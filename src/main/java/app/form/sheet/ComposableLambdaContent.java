/*
 * Composable body that lays out a sheet's items as a four-column lazy grid. Variant chooses a
 * trace key and label and the content variant handed to CategoryListAdapter. On each run the
 * composer may skip the whole body. Otherwise it builds the grid with small theme spacing both
 * ways. The grid's item content is a CategoryListAdapter kept in the composer's remembered slot,
 * so recompositions reuse it until children, state or onConfirm change.
 */
package app.form.sheet;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.Arrangement$Start$1;
import androidx.compose.foundation.lazy.grid.GridCells;
import androidx.compose.foundation.lazy.grid.LazyGridDslKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;

import com.zalrolix.fpa.common.theme.FPAThemeConst;
import com.zalrolix.fpa.common.theme.SizeTheme;
import com.zalrolix.ucd.model.Children;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Four-column grid content of the element, radio group or background sheet, picked by variant.
public final class ComposableLambdaContent implements Function2<Composer, Integer, Unit> {

    public final int variant;
    public final Children children;
    public final MutableState<String> state;
    public final Function2<Children, Boolean, Unit> onConfirm;

    public ComposableLambdaContent(int variant, MutableState<String> state, Children children, Function2<Children, Boolean, Unit> onConfirm) {
        this.variant = variant;
        this.children = children;
        this.state = state;
        this.onConfirm = onConfirm;
    }

    @Override
    public Unit invoke(Composer composer, Integer composerChanged) {
        int traceKey;
        String traceInfo;
        int contentVariant;
        // Only 0 and 1 are matched; every other value, including negatives, gets the background
        // sheet's trace data and content variant 2.
        switch (variant) {
            case 0:
                traceKey = -769775605;
                traceInfo = "com.zalrolix.fpa.composeview.form.SelectElementSheet.<anonymous> (ComposeAddElement.kt:253)";
                contentVariant = 0;
                break;
            case 1:
                traceKey = -2126009392;
                traceInfo = "com.zalrolix.fpa.composeview.form.RadioGroupSheet.<anonymous> (ComposeRadioGroup.kt:121)";
                contentVariant = 1;
                break;
            default:
                traceKey = -457457212;
                traceInfo = "com.zalrolix.fpa.composeview.form.SelectBackgroundSheet.<anonymous> (ComposeSelectBackground.kt:99)";
                contentVariant = 2;
                break;
        }
        // The body runs unless the low two bits of composerChanged equal 2 and the composer
        // permits skipping; when skipped, skipToGroupEnd keeps the previous output in place.
        if (composer.shouldExecute((composerChanged & 3) != 2, composerChanged & 1)) {
            // Tracing calls are made only while a trace is in progress, and the start here is
            // paired with the end after the grid.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(traceKey, composerChanged, -1, traceInfo);
            }
            // Fixed(4) gives exactly four equal-width columns; for example ten items fill rows of
            // 4, 4 and 2.
            GridCells.Fixed fixed = new GridCells.Fixed(4);
            Arrangement$Start$1 start = Arrangement.a;
            SizeTheme sizeTheme = FPAThemeConst.horizontalPadding;
            // Horizontal and vertical gaps both use the same paddingSmall value from the theme's
            // horizontalPadding sizes.
            Arrangement.SpacedAligned horizontal = Arrangement.g(sizeTheme.paddingSmall);
            Arrangement.SpacedAligned vertical = Arrangement.g(sizeTheme.paddingSmall);
            // Bitwise | is used instead of || so every changed or changedInstance call runs,
            // because each one records its argument in the composer's slots for the next
            // comparison.
            boolean z = composer.changedInstance(children) | composer.changed(state) | composer.changed(onConfirm);
            Object gridContent = composer.rememberedValue();
            // A new adapter is built and stored only on a reported change or when the stored slot
            // equals Composer.Companion.getEmpty(); otherwise the earlier instance is reused.
            // contentVariant must match variant.
            if (z || gridContent == Composer.Companion.getEmpty()) {
                gridContent = new CategoryListAdapter(contentVariant, state, children, onConfirm);
                composer.updateRememberedValue(gridContent);
            }
            // The remembered adapter is passed as the grid's content lambda, and the trailing int
            // arguments are passed as given.
            LazyGridDslKt.LazyVerticalGrid(
                    fixed, null, null, null, false, vertical, horizontal, null, false,
                    null, (Function1) gridContent, composer, 1769472, 0, 926);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
