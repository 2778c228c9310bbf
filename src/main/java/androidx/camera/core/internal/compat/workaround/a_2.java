package androidx.camera.core.internal.compat.workaround;

import android.media.MediaCodec;

import androidx.camera.core.Preview;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.streamsharing.StreamSharing;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonGroup;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.util.Comparator;

import kotlin.jvm.functions.Function2;

import org.json.JSONObject;

/**
 * Comparator whose kind picks one of four orderings, each reading delegate as a different type.
 */
public final class a_2 implements Comparator {

    public final int kind;
    public final Object delegate;

    public a_2(Object delegate, int type) {
        this.kind = type;
        this.delegate = delegate;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        switch (this.kind) {
            case 0:
                return compare_0(o1, o2);
            case 1:
                return compare_1(o1, o2);
            case 2:
                return compare_2(o1, o2);
            default:
                return compare_3(o1, o2);
        }
    }

    // Preview and stream sharing surfaces sort first, MediaCodec surfaces last.
    private int compare_0(Object o1, Object o2) {
        SessionConfig.OutputConfig outputConfig1 = (SessionConfig.OutputConfig) o1;
        SessionConfig.OutputConfig outputConfig2 = (SessionConfig.OutputConfig) o2;
        Class containerClass1 = outputConfig1.e().j;
        // Ranks: a MediaCodec container gives 2, Preview or StreamSharing give 0, and any other
        // class gives 1. MediaCodec against Preview returns 2 − 0 = 2, so the Preview output sorts
        // first. Ranks stay between 0 and 2, so the subtraction cannot overflow.
        int sortingRank1 = containerClass1 == MediaCodec.class ? 2 : containerClass1 != Preview.class && containerClass1 != StreamSharing.class ? 1 : 0;
        Class containerClass2 = outputConfig2.e().j;
        int sortingRank2 = containerClass2 == MediaCodec.class ? 2 : containerClass2 != Preview.class && containerClass2 != StreamSharing.class ? 1 : 0;
        return sortingRank1 - sortingRank2;
    }

    private int compare_1(Object o1, Object o2) {
        // The function's Number result is cut to an int by intValue.
        return ((Number) ((Function2) this.delegate).invoke(o1, o2)).intValue();
    }

    private int compare_2(Object o1, Object o2) {
        // The group's static a sets the order of the two buttons.
        return MaterialButtonGroup.a((MaterialButtonGroup) this.delegate, (MaterialButton) o1, (MaterialButton) o2);
    }

    private int compare_3(Object o1, Object o2) {
        JSONObject jsonObject = (JSONObject) this.delegate;
        String s1 = (String) o1;
        String s2 = (String) o2;
        // Keys are ordered by their int value in the JSON object, and a missing or non-numeric
        // entry counts as 0.
        int result = jsonObject.optInt(s1, 0) - jsonObject.optInt(s2, 0);
        // A tie falls back to comparing the strings as integers, e.g. {"3":5,"7":5} gives 5 − 5 =
        // 0, then 3 − 7 = −4, so "3" sorts first.
        if (result == 0) {
            try {
                int ss1 = Integer.parseInt(s1);
                int ss2 = Integer.parseInt(s2);
                result = ss1 - ss2;
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
        return result;
    }
}
