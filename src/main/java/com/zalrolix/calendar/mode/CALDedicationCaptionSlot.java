/*
 * Defines the caption slot for a back-cover dedication. It is built from CALBackCoverConfig and
 * carries separate light and dark colours.
 */
package com.zalrolix.calendar.mode;

import com.zalrolix.calendar.info.CALBackCoverConfig;

public class CALDedicationCaptionSlot extends CALCaptionSlot {
    public String lightColor;
    public String darkColor;

    /**
     * Returns null when there is no config or no dedication; otherwise it copies area, maximum
     * height, alignments, face and placeholder from the dedication. The area and colour objects
     * are read without null checks, so they must be present.
     */
    public static CALDedicationCaptionSlot getDedicationSlot(CALBackCoverConfig backCoverConfig) {
        if (backCoverConfig == null || backCoverConfig.getDedication() == null) {
            return null;
        }
        CALDedicationCaptionSlot calDedicationCaptionSlot = new CALDedicationCaptionSlot();
        calDedicationCaptionSlot.label = "dedication";
        CALBackCoverConfig.DedicationBean dedicationBean = backCoverConfig.getDedication();
        calDedicationCaptionSlot.x = dedicationBean.getArea().getX();
        calDedicationCaptionSlot.y = dedicationBean.getArea().getY();
        calDedicationCaptionSlot.width = dedicationBean.getArea().getW();
        calDedicationCaptionSlot.height = dedicationBean.getArea().getH();
        calDedicationCaptionSlot.localEdited = false;
        calDedicationCaptionSlot.maxHeight = dedicationBean.getMax_h();
        calDedicationCaptionSlot.rotation = 0.0f;

        // Unknown alignment strings become null; CALCaption's slot constructor substitutes CERTER
        // and CENTER on its slot-based path.
        calDedicationCaptionSlot.align = CALCaption.Algin.fromString(dedicationBean.getAlign());
        calDedicationCaptionSlot.captionType = CaptionType.Normal;

        calDedicationCaptionSlot.face = dedicationBean.getFace();
        calDedicationCaptionSlot.verticalAlign = CALCaption.VerticalAlign.fromString(dedicationBean.getVerticalAlignment());

        calDedicationCaptionSlot.placeholder = dedicationBean.getPlace_holder();

        // The inherited color field is left unset; only lightColor and darkColor are filled.
        calDedicationCaptionSlot.lightColor = dedicationBean.getColor().getLight();
        calDedicationCaptionSlot.darkColor = dedicationBean.getColor().getDark();

        return calDedicationCaptionSlot;

    }
}
