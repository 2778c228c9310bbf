package com.zalrolix.calendar.mode;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.zalrolix.calendar.info.CALBackCoverConfig;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundColor;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundPattern;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One page of a calendar or photo book: its type, layout template and mode, the photos placed in
 * its slots, its captions and its background. Subclasses give the cover and inner page rules.
 */
public abstract class CALPage implements Parcelable {

    public enum PageType {
        CoverFront, CoverFrontBack, CoverRear, CoverRearBack, Page, AddPage;

        public final boolean isCover() {
            return this != Page && this != AddPage;
        }
    }

    public enum LayoutMode {
        ModeDefault("normal_nocap"), ModeDefaultCP("normal_cap"), ModeEnlarge("bleed_nocap"), ModeEnlargeCP("bleed_cap");

        /** The mode's key in the layout templates and in intents. */
        public final String label;

        LayoutMode(String label) {
            this.label = label;
        }

        /** Matches the label or the constant's name; a null or unknown one gives ModeDefault. */
        public static LayoutMode fromString(String name) {
            if (name != null) {
                for (LayoutMode m : values()) {
                    if (m.label.equalsIgnoreCase(name) || m.name().equalsIgnoreCase(name)) return m;
                }
            }
            return ModeDefault;
        }

        /** The caption (CP) form of a mode; a CP mode stays as it is. */
        public static LayoutMode convertToCaptionMode(LayoutMode mode) {
            if (mode == ModeDefault) return ModeDefaultCP;
            if (mode == ModeEnlarge) return ModeEnlargeCP;
            return mode;
        }

        /** Default and enlarge swap; whether captions are shown is kept. */
        public static LayoutMode findOppositeMode(LayoutMode mode) {
            switch (mode) {
                case ModeDefault: return ModeEnlarge;
                case ModeEnlarge: return ModeDefault;
                case ModeDefaultCP: return ModeEnlargeCP;
                default: return ModeDefaultCP;
            }
        }
    }

    public PageType pageType;
    public LayoutMode layoutMode = LayoutMode.ModeDefault;
    public transient CALPhotoBook photoBook;
    /** The type of the book the page belongs to, kept with photoBook. */
    public CALPhotoBook.CALBookType bookType;
    public transient CALLayoutTemplate template;
    public CALBackCoverConfig backCoverConfig;
    public String templateId;
    public String linkedPage;
    public CALBackgroundBase background;
    public CALBackgroundBase defaultBackground;
    public ArrayList<CALPhoto> photos = new ArrayList<>();
    public ArrayList<CALCaption> captions = new ArrayList<>();
    public CALCaption dedicationCaption;
    public Map<String, String> overlappedRasterColors = new HashMap<>();
    protected boolean locked;
    /** The server template id the page was saved with, and the last template laid out on it. */
    public String onlineTemplateId;
    public String lastTemplateId;
    public String layoutCategory;
    /** Set when the user, not the theme, chose the background; the name of its category. */
    public boolean isBgManuallySet;
    public String backgroundCategoryName;
    public boolean isPhotoVisible = true;
    /** Per-slot caption settings and line options, keyed by slot id and saved with the book. */
    public HashMap<String, Object> settingsMap = new HashMap<>();
    public HashMap<String, Object> optionMap = new HashMap<>();
    /** The captions and the raster colors the page had for a photo item, kept across template switches. */
    public transient HashMap<String, ArrayList<CALCaption>> normalCaptionCache = new HashMap<>();
    public transient HashMap<String, Object> captionModeCache = new HashMap<>();
    public transient HashMap<String, Object> rasterCache = new HashMap<>();
    /** The page view that shows this page, and the page this one was copied from. */
    public transient WeakReference<com.zalrolix.calendar.view.CALPageView> pageViewRef;
    public transient WeakReference<Object> origRef;

    /** The rear cover's logo and profile photo, shown or hidden from the edit page's menu. */
    public boolean logoVisible = true;
    public boolean showProfile;
    public CALPhoto profilePhoto;
    /** Whether a spread shows its front and its back cover. */
    public boolean isCoverShown = true;
    public boolean isBackCoverShown = true;
    /** Whether the dedication caption keeps its place when it is empty. */
    public boolean keepDedicationPosition;
    /** Set when the user changed the caption color of the cover. */
    public boolean hasChangedTextColor;
    /** Set when the page changed and its view must be built again. */
    public transient boolean isDirty;
    /** While false, changes to the page don't save the book. */
    public transient boolean autoNotifyBook = true;
    /** The page a template preview was made from. */
    public transient WeakReference<CALPage> sourcePageRef;
    /** The month elements (captions, lines, photos) the month view built for the page. */
    public transient List<ICALMonthElement> pageExtraList = new ArrayList<>();
    /** The key of the sentiment (candidate graphic) picked for the page. */
    private String candidateSelection;

    public CALPage(CALPageParams pp) {
        this.pageType = pp.pageType;
        this.template = pp.layoutTemplate;
        this.photoBook = pp.photoBook;
        if (pp.photoBook != null) this.bookType = pp.photoBook.bookType;
        this.backCoverConfig = pp.backCoverConfig;
        this.linkedPage = pp.linkedPage;
        if (pp.layoutTemplate != null) this.templateId = pp.layoutTemplate.templateId;
    }

    public CALPage(JSONObject json, CALPhotoBook pb) {
        this.photoBook = pb;
        if (pb != null) this.bookType = pb.bookType;
        this.pageType = PageType.valueOf(json.optString("type", PageType.Page.name()));
        this.layoutMode = LayoutMode.fromString(json.optString("layout_mode", null));
        this.templateId = json.optString("template_id", null);
        CALPhotoBook.CALBookType type = bookType != null ? bookType : CALConstants.getCurrentBookType();
        if (templateId != null) this.template = CALLayoutTemplateManager.getInstance(type).getTemplateById(templateId);
        this.linkedPage = json.optString("linked_page", null);
        loadPhotosAndCaptions(json);
    }

    /** Overlays saved values on a page made for its type, as the JSON constructor reads them. */
    public void loadFromJson(JSONObject json) {
        this.layoutMode = LayoutMode.fromString(json.optString("layout_mode", null));
        this.templateId = json.optString("template_id", null);
        this.linkedPage = json.optString("linked_page", null);
        loadPhotosAndCaptions(json);
    }

    /** The background, photos and captions as toJson2 writes them, the photos and captions each bound to this page. */
    private void loadPhotosAndCaptions(JSONObject json) {
        background = CALBackgroundBase.parseString(json.optString("png_color"), photoBook != null && photoBook.isDesignerCalendar,
                photoBook != null && photoBook.isPrecuratedCalendar);
        org.json.JSONArray photosJson = json.optJSONArray("photos");
        for (int i = 0; photosJson != null && i < photosJson.length(); i++) addPhotoToPage(new CALPhoto(photosJson.optJSONObject(i)));
        org.json.JSONArray captionsJson = json.optJSONArray("captions");
        for (int i = 0; captionsJson != null && i < captionsJson.length(); i++) {
            CALCaption caption = new CALCaption(captionsJson.optJSONObject(i));
            caption.page = this;
            addCaption(caption);
        }
    }

    protected CALPage(Parcel in) {
        this.pageType = PageType.values()[in.readInt()];
        this.layoutMode = LayoutMode.values()[in.readInt()];
        this.templateId = in.readString();
        this.linkedPage = in.readString();
        this.locked = in.readByte() != 0;
        in.readTypedList(photos, CALPhoto.CREATOR);
        in.readTypedList(captions, CALCaption.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageType.ordinal());
        dest.writeInt(layoutMode.ordinal());
        dest.writeString(templateId);
        dest.writeString(linkedPage);
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeTypedList(photos);
        dest.writeTypedList(captions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Makes the page class that belongs to the params' page type. */
    public static CALPage allocWDPageByPageType(CALPageParams pp) {
        switch (pp.pageType) {
            case CoverFront: return new CALPageCoverFront(pp);
            case CoverFrontBack: return new CALPageCoverFrontBack(pp);
            case CoverRear: return new CALPageCoverRear(pp);
            case CoverRearBack: return new CALPageCoverRearBack(pp);
            case AddPage: return new CALPageAddPage(pp);
            default: return new CALPageInner(pp);
        }
    }

    /** Restores a saved page: its "type" picks the page class, as pageType does for a new one. */
    public static CALPage allocWDPageByPageType(JSONObject json, CALPhotoBook pb) {
        switch (PageType.valueOf(json.optString("type", PageType.Page.name()))) {
            case CoverFront: return new CALPageCoverFront(json, pb);
            case CoverFrontBack: return new CALPageCoverFrontBack(json, pb);
            case CoverRear: return new CALPageCoverRear(json, pb);
            case CoverRearBack: return new CALPageCoverRearBack(json, pb);
            case AddPage: return new CALPageAddPage(json, pb);
            default: return new CALPageInner(json, pb);
        }
    }

    // region behaviour the page types override
    public String getSlotDefaultText(CALCaptionSlot slot) {
        return slot == null ? null : slot.defaultText;
    }

    public String getDefaultCaptionText(CALCaptionSlot slot) {
        return getSlotDefaultText(slot);
    }

    public boolean supportsSocialCaptions() {
        return false;
    }

    public void onPageEvent(int color, String slot) {
    }

    /** Shown at its own height: a cover or an instant book page; a month page also shows its grid below. */
    public boolean isFixedHeight() {
        return !isPageType() || bookType == CALPhotoBook.CALBookType.InstantBook;
    }

    /** Set while the page's view plays an animation; page views of the arrange screen take it as their flag. */
    public transient boolean animated;

    public boolean isAnimated() {
        return animated;
    }

    public boolean isTemplateSet() {
        return template != null;
    }

    public boolean hasTextSlots() {
        return hasCaptions();
    }

    public boolean onBackPressedHandled(Activity activity) {
        return false;
    }

    public boolean hasPhotos() {
        return !photos.isEmpty();
    }

    public boolean hasOnlyDefaultCaptions() {
        return false;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isSpecialCover() {
        return false;
    }

    public void setBackground(CALBackgroundBase background) {
        this.background = background;
    }

    /** The palette a caption may take: the default one here (covers override); callers read at least its first color. */
    public int[] getCaptionColors(String slot) {
        return com.zalrolix.calendar.info.CALDeveloperPreferences.getDefaultCaptionColors();
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    /** A caption's color: the slot's own color, else the first of its palette, else black. */
    public int getCaptionColor(String slotName) {
        CALCaptionSlot cs = findCaptionSlot(slotName);
        if (cs != null && !android.text.TextUtils.isEmpty(cs.color)) {
            return com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil.colorWithHexString(cs.color);
        }
        int[] colors = getCaptionColors(slotName);
        return colors != null && colors.length > 0 ? colors[0] : android.graphics.Color.BLACK;
    }

    public String getRasterForSlot(String slot) {
        return null;
    }

    public CALCaption getDedicationCaption() {
        return null;
    }

    /** The page's own template. */
    public CALLayoutTemplate getLayoutTemplate() {
        return getTemplate();
    }

    /** The template for a page holding just this photo; the page's own template by default. */
    public CALLayoutTemplate getLayoutTemplate(CALPhotoItem item) {
        return getNormalTemplateByPhoto(item);
    }

    public CALLayoutTemplate getNormalTemplateByPhoto(CALPhotoItem photo) {
        return getTemplate();
    }

    /** Keeps a copy of the slot, under its label, for the current layout mode. */
    public void storeSlotForMode(CALPhotoSlot slot) {
        if (slot == null) return;
        HashMap<String, CALPhotoSlot> slots = slotsByMode.get(layoutMode);
        if (slots == null) {
            slots = new HashMap<>();
            slotsByMode.put(layoutMode, slots);
        }
        slots.put(slot.label, new CALPhotoSlot(slot));
    }

    public void onPhotoEditReady(CALPhotoSlot slot, CALPhoto photo, com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper helper) {
    }
    // endregion

    protected final transient HashMap<LayoutMode, HashMap<String, CALPhotoSlot>> slotsByMode = new HashMap<>();

    public boolean isMultiSlot() {
        return getPhotoSlots().size() > 1;
    }

    /** The captions in the order of their slots in the template. */
    public ArrayList<CALCaption> getOrderedCaptions() {
        ArrayList<CALCaption> ordered = new ArrayList<>();
        for (CALCaptionSlot slot : getCaptionSlots()) {
            CALCaption c = findCaptionBySlot(slot.label);
            if (c != null) ordered.add(c);
        }
        for (CALCaption c : captions) {
            if (!ordered.contains(c)) ordered.add(c);
        }
        return ordered;
    }

    public CALLayoutTemplate getTemplate() {
        return template;
    }

    public void setTemplate(CALLayoutTemplate template) {
        this.template = template;
        this.templateId = template == null ? null : template.templateId;
    }

    public void setPhotoBook(CALPhotoBook photoBook) {
        this.photoBook = photoBook;
        if (photoBook != null) this.bookType = photoBook.bookType;
    }

    public LayoutMode getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(LayoutMode layoutMode) {
        this.layoutMode = layoutMode;
    }

    public PageType getPageType() {
        return pageType;
    }

    /** A month page, not a cover or the add-page cell. */
    public boolean isPageType() {
        return pageType == PageType.Page;
    }

    public boolean isPageType(PageType type) {
        return pageType == type;
    }

    public boolean isCoverPageType() {
        return pageType != null && pageType.isCover();
    }

    public boolean isFrontCover() {
        return pageType == PageType.CoverFront || pageType == PageType.CoverFrontBack;
    }

    public boolean isRearCover() {
        return pageType == PageType.CoverRear || pageType == PageType.CoverRearBack;
    }

    public boolean isBackgroundTemplate() {
        // a full-background template: the background fills the page, no photo slot
        if (template == null) return false;
        ArrayList<CALPhotoSlot> slots = template.getPhotoSlots(LayoutMode.ModeDefault);
        return slots == null || slots.isEmpty();
    }

    public boolean hasCaptions() {
        return captions != null && !captions.isEmpty();
    }

    public ArrayList<CALCaption> getCaptions() {
        return captions;
    }

    /** Captions in the order of their slot names. */
    public ArrayList<CALCaption> getCaptionsSorted() {
        ArrayList<CALCaption> sorted = new ArrayList<>(captions);
        Collections.sort(sorted, new CALPageCaptionComparator());
        return sorted;
    }

    public void addCaption(CALCaption caption) {
        captions.add(caption);
    }

    public void clearCaptions() {
        captions.clear();
    }

    public CALCaption findCaptionBySlot(String slotName) {
        for (CALCaption c : captions) {
            if (c != null && slotName != null && slotName.equals(c.getSlot())) return c;
        }
        return null;
    }

    public ArrayList<CALPhotoSlot> getPhotoSlots() {
        ArrayList<CALPhotoSlot> slots = template == null ? null : template.getPhotoSlots(layoutMode);
        return slots == null ? new ArrayList<>() : slots;
    }

    public ArrayList<CALCaptionSlot> getCaptionSlots() {
        ArrayList<CALCaptionSlot> slots = template == null ? null : template.getCaptionSlots(layoutMode);
        return slots == null ? new ArrayList<>() : slots;
    }

    public CALPhotoSlot getPhotoSlot(String label) {
        for (CALPhotoSlot s : getPhotoSlots()) {
            if (s.label != null && s.label.equals(label)) return s;
        }
        return null;
    }

    public CALCaptionSlot findCaptionSlot(String label) {
        for (CALCaptionSlot s : getCaptionSlots()) {
            if (s.label != null && s.label.equals(label)) return s;
        }
        return null;
    }

    /** A photo slot or, failing that, a caption slot with that label. */
    public CALSlot findSlot(String label) {
        CALSlot slot = getPhotoSlot(label);
        return slot != null ? slot : findCaptionSlot(label);
    }

    /**
     * The slot's rect in pixels on a page of pageSize; with clip it is cut to the page. Empty when
     * the page has no slot of that label.
     */
    public android.graphics.RectF computeSlotBounds(String label, com.alnoro.wrenda.commonlibrary.model.SizeF pageSize, boolean clip) {
        CALSlot slot = findSlot(label);
        android.graphics.RectF rect = new android.graphics.RectF();
        if (slot != null) {
            rect.set(slot.x * pageSize.width, slot.y * pageSize.height,
                    (slot.x + slot.width) * pageSize.width, (slot.y + slot.height) * pageSize.height);
            if (clip && !rect.intersect(0f, 0f, pageSize.width, pageSize.height)) rect.setEmpty();
        }
        return rect;
    }

    /** Gives the photo slot of that label the geometry and flags of slot. */
    public void putPhotoSlot(String label, CALPhotoSlot slot) {
        CALPhotoSlot target = getPhotoSlot(label);
        if (target != null && target != slot) target.copyFrom(slot);
    }

    /** A caption (CP) layout without photos to caption goes back to its plain form. */
    public void refreshCaptionsIfCP() {
        if (isCaptionPage()) layoutMode = isEnlargeMode() ? LayoutMode.ModeEnlarge : LayoutMode.ModeDefault;
    }

    /** After a layout change the photos' placements no longer fit their slots: each is placed afresh. */
    public void refreshPhotoEditInfos() {
        for (CALPhoto p : photos) {
            if (p != null) p.imageMeta = null;
        }
    }

    public CALPhoto findPhotoBySlot(String slotName) {
        for (CALPhoto p : photos) {
            if (p != null && slotName != null && slotName.equals(p.slotName)) return p;
        }
        return null;
    }

    public void addPhoto(CALPhoto photo) {
        photos.add(photo);
    }

    public String getTemplateId() {
        return templateId;
    }

    public boolean isCover() {
        return isCoverPageType();
    }

    public boolean isCoverPage() {
        return isCoverPageType();
    }

    public boolean isNormalPage() {
        return pageType == PageType.Page;
    }

    public ArrayList<CALPhotoSlot> getPhotoSlotList() {
        return getPhotoSlots();
    }

    /** The book's photo items placed on this page; a photo whose item is gone is left out. */
    public ArrayList<CALPhotoItem> getPhotoItems() {
        ArrayList<CALPhotoItem> items = new ArrayList<>();
        for (CALPhoto photo : photos) {
            CALPhotoItem item = photo.findPhotoItem();
            if (item != null) items.add(item);
        }
        return items;
    }

    public boolean hasPatternBackground() {
        return background != null && background.type == CALBackgroundBase.Type.PATTERN;
    }

    /** A color background's color; white for a pattern, a theme or no background. */
    public int getBackgroundColorInt() {
        if (background instanceof CALBackgroundColor) {
            return ColorUtil.colorWithHexString(((CALBackgroundColor) background).name);
        }
        return Color.WHITE;
    }

    /** A pattern background's file; null for any other background. */
    public String getBackgroundPattern() {
        return background instanceof CALBackgroundPattern ? ((CALBackgroundPattern) background).patternFile : null;
    }

    /**
     * The key of the page's background image, its pattern file; a load for an older key is
     * dropped when it completes.
     */
    public String getPageId() {
        return getBackgroundPattern();
    }

    /** Forgets the slots stored for each layout mode. */
    public void clearSlotCaches() {
        slotsByMode.clear();
    }

    public boolean hasPhotoSlots() {
        ArrayList<CALPhotoSlot> slots = getPhotoSlots();
        return slots != null && !slots.isEmpty();
    }

    /** True when the page's photo or caption slot with that label is flagged. */
    public boolean isSlotFlagged(String slotName) {
        CALSlot slot = findSlot(slotName);
        return slot instanceof CALPhotoSlot && ((CALPhotoSlot) slot).flagged;
    }

    public boolean hasCommentsSlot() {
        for (CALCaptionSlot slot : getCaptionSlots()) {
            if (slot.captionType == CALCaptionSlot.CaptionType.Comments) return true;
        }
        return false;
    }

    /** The caption in the first slot of that type, or null. */
    public CALCaption findCaptionOfType(CALCaptionSlot.CaptionType type) {
        for (CALCaptionSlot slot : getCaptionSlots()) {
            if (slot.captionType == type) {
                CALCaption c = findCaptionBySlot(slot.label);
                if (c != null) return c;
            }
        }
        return null;
    }

    public void clearPhotoList() {
        photos.clear();
    }

    public void removePhotoById(String photoId) {
        for (int i = photos.size() - 1; i >= 0; i--) {
            CALPhoto p = photos.get(i);
            if (p != null && photoId != null && photoId.equals(p.photoId)) photos.remove(i);
        }
    }

    /** Saves the changed book in the background. */
    public void notifyBookChanged() {
        if (autoNotifyBook && photoBook != null) photoBook.saveBookAsync();
    }

    /** A page of a themed (designer or precurated) book lays out the theme's own template. */
    public boolean isThemeTemplate() {
        return photoBook != null && (photoBook.isDesignerCalendar || photoBook.isPrecuratedCalendar);
    }

    /** A book loaded from the server carries its online customize data. */
    public boolean isOnlineBook() {
        return photoBook != null && photoBook.onLineCustomizeData != null;
    }

    /** The month this page shows: the start month plus the page's place after the front cover (pageIndexOf - 1). */
    public Calendar getMonthCalendar(CALStartDate startDate) {
        Calendar calendar = startDate.toCalendar();
        calendar.add(Calendar.MONTH, photoBook.pageIndexOf(this) - 1);
        return calendar;
    }

    /** A photo book, as opposed to a calendar, has a print type. */
    public boolean isPrintBook() {
        return photoBook != null && photoBook.printType != null;
    }

    /** Points each photo of the page back at this page. */
    public void linkPhotosToPage() {
        for (CALPhoto photo : photos) {
            if (photo != null) photo.page = this;
        }
    }

    /** The dedication slot that the back cover config places; null without one. */
    public CALDedicationCaptionSlot getDedicationSlot() {
        return backCoverConfig == null ? null : CALDedicationCaptionSlot.getDedicationSlot(backCoverConfig);
    }

    public void addPhotoToPage(CALPhoto photo) {
        if (photo == null) return;
        photo.page = this;
        addPhoto(photo);
    }

    public void clearAllPhotos() {
        clearPhotoList();
    }

    public CALPhoto getPhoto(String slotName) {
        return findPhotoBySlot(slotName);
    }

    public ArrayList<CALPhoto> getPhotoList() {
        return photos;
    }

    public void removePhoto(CALPhoto photo) {
        photos.remove(photo);
    }

    /** Loads the page's template again by its id; a deleted one gives way to the page's default. */
    public void reloadTemplate() {
        CALPhotoBook.CALBookType type = bookType != null ? bookType : CALConstants.getCurrentBookType();
        CALLayoutTemplateManager manager = CALLayoutTemplateManager.getInstance(type);
        CALLayoutTemplate tpl = templateId == null ? null : manager.getTemplateById(templateId);
        if (tpl == null || !Boolean.TRUE.equals(tpl.enabled)) {
            tpl = manager.getTemplateForPage(this, type);
        }
        clearSlotCaches();
        setTemplate(tpl);
    }

    /** The enlarge (bleed) layouts fill the page; the default ones shrink the photos inside it. */
    public boolean isEnlargeMode() {
        return layoutMode == LayoutMode.ModeEnlarge || layoutMode == LayoutMode.ModeEnlargeCP;
    }

    public boolean isInShrinkStyle() {
        return !isEnlargeMode();
    }

    /**
     * A view of this page of its type, bound to its book (or the current book), sized width by
     * height and with zoom and swap on; the page keeps only a weak reference to it.
     */
    public com.zalrolix.calendar.view.CALPageView createPageView(android.content.Context context, int width, int height,
            com.zalrolix.calendar.view.CALPageView.PageLoadingListener listener) {
        return createPageView(context, width, height, -1f, listener, null);
    }

    /** As above, with the view's flags set before it binds, and its alpha when alpha isn't negative. */
    public com.zalrolix.calendar.view.CALPageView createPageView(android.content.Context context, int width, int height, float alpha,
            com.zalrolix.calendar.view.CALPageView.PageLoadingListener listener, com.zalrolix.calendar.view.CALPageView.WDPageViewFlag flag) {
        com.zalrolix.calendar.view.CALPageView view = com.zalrolix.calendar.view.CALPageView.Companion.allocPageViewByPageType(context, pageType);
        view.setPageFlags(flag);
        if (alpha >= 0f) {
            view.setAlpha(alpha);
        }
        view.bindPageData(photoBook != null ? photoBook : CALPhotoBookManager.getInstance().currentBook, this, width, height, listener, true, true);
        pageViewRef = new WeakReference<>(view);
        return view;
    }

    /**
     * A view of this page for a preview. The listener may be a page-loading listener or a photo
     * book listener; any other object is not used.
     */
    public com.zalrolix.calendar.view.CALPageView createPreviewView(android.content.Context context, int width, int height, Object listener) {
        com.zalrolix.calendar.view.CALPageView view = createPageView(context, width, height,
                listener instanceof com.zalrolix.calendar.view.CALPageView.PageLoadingListener ? (com.zalrolix.calendar.view.CALPageView.PageLoadingListener) listener : null);
        if (listener instanceof com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener) {
            view.setPhotoBookListener((com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener) listener);
        }
        return view;
    }

    /** Puts the template on the page with fresh slots and saves the book. */
    public void applyTemplate(CALLayoutTemplate template) {
        applyTemplateSilently(template);
        notifyBookChanged();
    }

    /** Puts the template on the page with fresh slots, without saving. */
    public void applyTemplateSilently(CALLayoutTemplate template) {
        clearSlotCaches();
        setTemplate(template);
    }

    /** A page on a mask template: its photos show through the template's mask. */
    public boolean isMaskMode() {
        return template != null && template.categoryType == CALLayoutTemplate.TEMPLATE_CATEGORY_MASK;
    }

    /**
     * A copy of the page made through its parcel, on the same book and template; origRef points
     * back at this page, so the book finds the copy's place from the original.
     */
    @SuppressWarnings("unchecked")
    public CALPage copyPage() {
        try {
            Parcelable.Creator<CALPage> creator = (Parcelable.Creator<CALPage>) getClass().getField("CREATOR").get(null);
            CALPage copy = com.alnoro.wrenda.commonlibrary.tools.device.FileUtil.copy(this, creator);
            copy.setPhotoBook(photoBook);
            copy.template = template;
            copy.origRef = new WeakReference<>(this);
            copy.linkPhotosToPage();
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The page as the book saves it, with the keys the JSON constructor reads back, and its photos
     * and captions. The order's page list (inList) and the saved book's keyed pages take the same form.
     */
    public JSONObject toJson2(boolean inList) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", pageType.name());
            json.put("layout_mode", layoutMode.label);
            json.put("template_id", templateId);
            json.put("linked_page", linkedPage);
            if (background != null) json.put("png_color", background.getName());
            org.json.JSONArray photosJson = new org.json.JSONArray();
            for (CALPhoto photo : photos) photosJson.put(photo.toJSON(pageType));
            json.put("photos", photosJson);
            org.json.JSONArray captionsJson = new org.json.JSONArray();
            for (CALCaption caption : captions) captionsJson.put(caption.captionJson);
            json.put("captions", captionsJson);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    // region sentiments, captions and photos as the design screens use them
    public String getCandidateSelection() {
        return candidateSelection;
    }

    public void setCandidateSelection(String key) {
        candidateSelection = key;
    }

    /** "year" for a template whose candidates are years, else "sentiment". */
    public String getSentimentKey() {
        return template == null ? "sentiment" : template.getSentimentType(layoutMode);
    }

    /** The shown sentiment: the picked one, else the template's default, else the first. */
    public CALGraphicSlot.SentimentBean findSelectedSentiment() {
        java.util.List<CALGraphicSlot.SentimentBean> sentiments = com.zalrolix.calendar.helper.CALCandidatesHelper.getSentiments(this, template);
        CALGraphicSlot.SentimentBean fallback = null;
        for (CALGraphicSlot.SentimentBean bean : sentiments) {
            if (android.text.TextUtils.equals(bean.key, candidateSelection)) return bean;
            if (fallback == null || (bean.isDefault && !fallback.isDefault)) fallback = bean;
        }
        return fallback;
    }

    /** Picks the year sentiment that fits the book's start date. */
    public void setCandidateFromDate(CALPhotoBook book, CALStartDate startDate) {
        if (startDate == null) return;
        com.zalrolix.calendar.workflow.pages.designphotobook.editpage.SentimentLabelPredicate fits =
                new com.zalrolix.calendar.workflow.pages.designphotobook.editpage.SentimentLabelPredicate(startDate.year, 0);
        for (CALGraphicSlot.SentimentBean bean : com.zalrolix.calendar.helper.CALCandidatesHelper.getSentiments(this, template)) {
            if (fits.test(bean)) {
                setCandidateSelection(bean.key);
                return;
            }
        }
    }

    public ArrayList<CALGraphicSlot> getGraphicSlots() {
        ArrayList<CALGraphicSlot> slots = template == null ? null : template.getGraphicSlots(layoutMode);
        return slots == null ? new ArrayList<>() : slots;
    }

    public CALGraphicSlot findGraphicSlot(String slotName) {
        for (CALGraphicSlot slot : getGraphicSlots()) {
            if (slotName != null && slotName.equals(slot.slotName)) return slot;
        }
        return null;
    }

    /** The first graphic slot the user may edit, or null. */
    public CALGraphicSlot findEditableGraphicSlot() {
        for (CALGraphicSlot slot : getGraphicSlots()) {
            if (slot.isEditable) return slot;
        }
        return null;
    }

    /** A caption (CP) layout mode. */
    public boolean isCaptionPage() {
        return layoutMode == LayoutMode.ModeDefaultCP || layoutMode == LayoutMode.ModeEnlargeCP;
    }

    public boolean isTextOnly() {
        return this instanceof CALPageInnerTextOnly || this instanceof CALPageCoverFrontTextOnly || this instanceof CALPageCoverRearTextOnly;
    }

    /** Switches between the shrunk (default) and the enlarged layouts, keeping the captions. */
    public void setShrinkStyle(boolean shrink) {
        if (isInShrinkStyle() != shrink) layoutMode = LayoutMode.findOppositeMode(layoutMode);
    }

    public boolean supportsBackground() {
        return template == null || !template.bgMenuDisabled;
    }

    /** The template has raster graphics that take their color from the page. */
    public boolean requiresRasterFix() {
        return template != null && template.hasRasterGraphic(layoutMode);
    }

    public boolean hasRasterColor() {
        return overlappedRasterColors != null && !overlappedRasterColors.isEmpty();
    }

    /** A pattern background's name; null for any other background. */
    public String getPatternName() {
        return background instanceof CALBackgroundPattern ? ((CALBackgroundPattern) background).name : null;
    }

    /** The captions kept for a photo item when the page left its comments layout. */
    public ArrayList<CALCaption> getCaptionCache(CALPhotoItem item) {
        return item == null ? null : normalCaptionCache.get(item.itemId);
    }

    /**
     * Fills each empty photo slot with a photo of the book that this page doesn't show yet, in the
     * book's order, then saves the book.
     */
    public void doAutoFill() {
        if (photoBook == null) return;
        ArrayList<CALPhotoItem> candidates = photoBook.getAllPhotoItems();
        candidates.removeAll(getPhotoItems());
        int next = 0;
        for (CALPhotoSlot slot : getPhotoSlots()) {
            if (next >= candidates.size()) break;
            if (findPhotoBySlot(slot.label) != null) continue;
            CALPhoto photo = new CALPhoto();
            photo.slotName = slot.label;
            photo.useFaceInfo = true;
            addPhotoToPage(photo);
            photo.setPhotoId(candidates.get(next++).itemId);
        }
        notifyBookChanged();
    }

    /** Drops the page's photos and puts its template back in its default layout mode, then saves. */
    public void resetPageLayout() {
        clearAllPhotos();
        if (template != null) layoutMode = template.getDefaultLayoutMode();
        applyTemplate(template);
    }

    public CALPhotoItem getPhotoItemAt(int index) {
        ArrayList<CALPhotoItem> items = getPhotoItems();
        return index < items.size() ? items.get(index) : null;
    }

    /** Adds the photo; unless the mode is kept, a mode the template lacks gives way to its default. */
    public void addPhotoWithMode(CALPhoto photo, boolean keepLayoutMode) {
        addPhotoToPage(photo);
        if (!keepLayoutMode && template != null && !template.hasSlotsForMode(layoutMode)) {
            layoutMode = template.getDefaultLayoutMode();
        }
    }

    /** Removes the photo and saves the book. */
    public void removePhoto2(CALPhoto photo) {
        removePhoto(photo);
        notifyBookChanged();
    }

    /** Binds the photo to the slot with a fresh edit helper for a bitmap of that size. */
    public void initPhotoEditInfoSimple(String slotName, CALPhoto photo, com.zalrolix.fplib.photoedit.PhotoEditHelperBase.BitmapObject bitmap) {
        photo.slotName = slotName;
        photo.page = this;
        com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper helper = new com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper();
        helper.setPage(this);
        helper.setBitmap(bitmap);
        photo.editHelper = helper;
    }

    /** A light page background takes dark captions and icons; a pattern or theme counts as light. */
    public boolean isLightBackground() {
        return ColorUtil.isLightColor(getBackgroundColorInt());
    }

    /** Gives each caption the color its slot takes on the page's current background. */
    public void refreshCaptionColors() {
        for (CALCaption caption : captions) {
            try {
                caption.setColor(ColorUtil.hexStringForColor(getCaptionColor(caption.getSlot())));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void setPageExtraList(List<ICALMonthElement> elements) {
        pageExtraList = elements;
    }
    // endregion
}
