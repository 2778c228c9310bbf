/*
 * Builds the candidate pages and page views for a layout picker, working from one source page at a
 * time. loadPageWithTemplates (or loadPage) rebuilds the source page, keeps a copy as currentPage,
 * records its photo items and fills templates with the list to offer, taken from a different
 * source for front covers, rear covers and inner pages. getPageView turns one template into a
 * view: it reuses a weakly cached view or builds a new page with getPageByTemplate, which carries
 * photos across by slot and then settles captions and layout mode. createPageFromTemplate builds
 * the page that results from applying a chosen template. All this state lives on the singleton
 * from instance(), so a load must run before getPageView, queryTemplates or the frontPhoto branch
 * of createPageFromTemplate read currentPage and photoItems.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.calendar.helper.CALCandidatesHelper;
import com.zalrolix.calendar.info.CALBackCoverConfig;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALGraphicSlot;
import com.zalrolix.calendar.mode.CALLayoutDBHelpter;
import com.zalrolix.calendar.mode.CALLayoutTemplate;
import com.zalrolix.calendar.mode.CALLayoutTemplateManager;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPageCoverFrontTextOnly;
import com.zalrolix.calendar.mode.CALPageCoverRearTextOnly;
import com.zalrolix.calendar.mode.CALPageInnerTextOnly;
import com.zalrolix.calendar.mode.CALPageParams;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.template.CALBookTemplateManager;
import com.zalrolix.calendar.tools.CALMyLog;
import com.zalrolix.calendar.view.CALPageView;
import com.zalrolix.calendar.view.pageview.CALPageViewInnerTextOnly;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

/**
 * Holds the state of one layout change. The public fields are set, cleared or replaced by
 * loadPageWithTemplates, so a caller holding on to templates or photoItems will see them swapped
 * out on the next load.
 */
public class CALPageViewSlotProvider {
    /**
     * Selects how filterTemplatesByMode trims the template list. Only CaptionOnly depends on
     * photoItems: it keeps just the photo-less templates, and only when there are no photo items
     * at all.
     */
    public enum eCoverTemplateListMode {
        All, // 不过滤模板
        AllWithoutCaptionOnly, // 去掉不带照片的模板
        CaptionOnly // 没有照片时只保留不带照片的模板
    }

    /* page views cached per template */
    public HashMap viewCache;

    /**
     * The page being changed, stored by loadPageWithTemplates. getPageView builds every candidate
     * page from it and passes it to loadPageContent on each view it returns.
     */
    public CALPage sourcePage;

    /**
     * Copy of the page rebuilt by loadPageWithTemplates. getPageView passes it to
     * getPageByTemplate as prevPage, and queryTemplates reads its layout mode and may switch it to
     * the opposite mode.
     */
    public CALPage currentPage;

    /**
     * Photo items of the source page. loadPageWithTemplates clears it and refills it only when the
     * source template has photo slots, so a template without slots leaves it empty. Its size
     * drives the template queries and CaptionOnly filtering.
     */
    public ArrayList<CALPhotoItem> photoItems;

    /**
     * Filled together with photoItems from the source page's getPhotoItems in
     * loadPageWithTemplates.
     */
    public ArrayList<CALPhotoItem> layoutPhotos;

    /**
     * Candidate templates for the picker. Each load replaces the list. filterTemplatesByMode may
     * swap in a filtered copy, and queryTemplates may append templates to it or insert one at
     * index 0.
     */
    public ArrayList<CALLayoutTemplate> templates;

    /**
     * Index passed to loadPageWithTemplates, stored as given.
     */
    public int pageIndex;

    /**
     * Page type of the page rebuilt by the last load; it decides which template source
     * loadPageWithTemplates uses and whether queryTemplates runs.
     */
    public CALPage.PageType pageType;

    /**
     * Set from filterByPhotoCount on every load. When true, queryTemplates combines the type-based
     * query with a direct SQL lookup by exact photo count instead of using queryPageTemplates.
     */
    public boolean photoCountFilter;

    /**
     * Created on the first call to instance() and returned by every later call.
     */
    public static CALPageViewSlotProvider sInstance;

    /**
     * 创建纯文本页面内容
     *
     * @param page     页面对象
     * @param template 模版对象
     */
    public static void addDefaultCaptionForTextOnly(CALPage page, CALLayoutTemplate template) {
        // Rebuilds the captions from nothing, one per caption slot of the page's current layout
        // mode. A null slot list leaves the page with no captions, and null slots are skipped.
        page.clearCaptions();
        List<CALCaptionSlot> captionSlots = template.getCaptionSlots(page.layoutMode);
        if (captionSlots != null) {
            for (int i = 0; i < captionSlots.size(); i++) {
                CALCaptionSlot captionSlot = captionSlots.get(i);
                if (captionSlot != null) {
                    //如果已经有照片和caption了，就跳过这个slot
                    if (page.photos != null && page.photos.size() > 0) {
                        // Slot labels are compared ignoring case, so a caption with slot "Title"
                        // counts as filling a slot labelled "title".
                        Iterator iterator = page.captions.iterator();
                        boolean slotHasCaption = false;
                        while (iterator.hasNext()) {
                            CALCaption caption = (CALCaption) iterator.next();
                            if (caption != null && caption.getSlot() != null
                                    && caption.getSlot().equalsIgnoreCase(captionSlot.label)) {
                                slotHasCaption = true;
                                break;
                            }
                        }
                        if (slotHasCaption) {
                            continue;
                        }
                    }
                    CALCaption caption;
                    // Cover pages get a fully styled caption carrying the template's default text.
                    // Every other page type gets an empty caption made from the slot itself.
                    if (page.isCoverPageType()) {
                        caption = new CALCaption(page);
                        try {
                            caption.setFont(CALCaption.fontNameByNameString(captionSlots.get(i).face));
                            caption.setSlot(captionSlots.get(i).label);
                            caption.setSize(CALCaption.Size.SMALL);
                            // The default text is looked up for the template's first declared
                            // layout mode rather than page.layoutMode, so a cover gets the same
                            // default text whatever mode it is in.
                            String defaultText = template.getDefaultCaptionText(captionSlots.get(i).label, template.layoutModes.get(0));
                            caption.setText(defaultText);
                            //设置caption的颜色，优先从raster获取，如果raster没有，就用页面的caption颜色
                            int color = page.getCaptionColor(captionSlots.get(i).label);
                            // Only the first graphic slot's raster value is used. If parsing it
                            // throws, the exception is logged and the page caption color read on
                            // the line above is kept.
                            if (template.hasRasterGraphic(page.layoutMode)) {
                                List<CALGraphicSlot> slots = template.getGraphicSlots(page.layoutMode);
                                if (slots != null && slots.size() > 0) {
                                    try {
                                        color = ColorUtil.colorWithHexString(page.getRasterForSlot(slots.get(0).slotName));
                                    } catch (Exception e) {
                                        LoggerUtil.logException("exception:", e);
                                    }
                                }
                            }
                            caption.setColor(ColorUtil.hexStringForColor(color));
                            caption.setAlign(captionSlots.get(i).align);
                            caption.setVerticalAlign(captionSlots.get(i).verticalAlign);
                            page.addCaption(caption);
                            // Called once per caption added. When this runs from
                            // getPageByTemplate, the page's autoNotifyBook is still false at this
                            // point.
                            page.notifyBookChanged();
                        } catch (Exception e) {
                            // A failure before addCaption drops the caption for this slot only;
                            // the loop goes on with the next slot.
                            CALMyLog.sendExceptionToGA(e);
                        }
                    } else {
                        caption = new CALCaption(page, captionSlot);
                        try {
                            caption.setSlot(captionSlot.label);
                            caption.setText("");
                            page.addCaption(caption);
                        } catch (RuntimeException e) {
                            LoggerUtil.logException("exception:", e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a fresh page of sourcePage's type laid out with template. It fills the photo slots in
     * three passes: matching slot labels, then leftover previous-page photos, then unused items in
     * order. It then settles captions by comments slot and background kind and may reset the
     * layout mode. prevPage supplies a second photo per slot for when sourcePage has none usable,
     * and only ids found in photoItems are placed. Book notifications from the page are held back
     * until the end.
     */
    public static CALPage getPageByTemplate(CALPage prevPage, CALLayoutTemplate template, CALPage.LayoutMode targetLayoutMode, CALPage sourcePage, List<CALPhotoItem> photoItems) {
        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        boolean isRearCover = sourcePage.isRearCover();
        ArrayList<CALPhoto> sourcePhotos = sourcePage.photos;//原有照片集合
        CALBackCoverConfig backCoverConfig = null;
        // The back cover preference is read only for rear covers; every other page type passes a
        // null config to CALPageParams.
        if (isRearCover) {
            backCoverConfig = CALDeveloperPreferences.getBackCoverPreference();
        }
        CALPage newPage = CALPage.allocWDPageByPageType(new CALPageParams(sourcePage.pageType, template, sourcePage.photoBook, backCoverConfig));
        newPage.autoNotifyBook = false; //打开不允许notify book changed开关
        // A weak reference lets the candidate page point back at its source without keeping the
        // source page reachable.
        newPage.sourcePageRef = new WeakReference<>(sourcePage);
        newPage.setPhotoBook(sourcePage.photoBook);
        newPage.setBackground(sourcePage.background);
        newPage.applyTemplateSilently(template);
        // Social-book templates use their own set of layout modes, so the requested normal mode is
        // converted before it is applied.
        newPage.setLayoutMode(
                template.isSocialBook() ?
                        CALLayoutTemplate.convertNormalModeToSocialMode(targetLayoutMode) :
                        targetLayoutMode
        );
        newPage.normalCaptionCache = sourcePage.normalCaptionCache;
        newPage.captionModeCache = sourcePage.captionModeCache;
        if (newPage.isBackgroundTemplate()) {//如果是全背景的模板，就使用caption只的模式
            newPage.setLayoutMode(CALPage.LayoutMode.convertToCaptionMode(newPage.layoutMode));
        }
        //纯文本的页面，需要setVisible一下
        if (newPage instanceof CALPageInnerTextOnly) {
            newPage.onVisibilityChanged(true);
        } else if (newPage instanceof CALPageCoverFrontTextOnly) {
            newPage.onVisibilityChanged(true);
        } else if (newPage instanceof CALPageCoverRearTextOnly) {
            newPage.onVisibilityChanged(true);
        }
        // Called after the template and mode are set, while autoNotifyBook is still false.
        newPage.notifyBookChanged();

        boolean photoCountFilter;
        // The flag is true only when the source page has no photos, and it is passed to
        // addPhotoWithMode for every photo placed at the end.
        if (sourcePhotos != null && !sourcePhotos.isEmpty()) {
            photoCountFilter = false;
        } else {
            photoCountFilter = true;
        }
        // 新模板在新页面模式下的照片slots
        List<CALPhotoSlot> fromSlots = template.getPhotoSlots(newPage.layoutMode);

        // Maps each new slot label to its chosen photo. Each pass only considers slots still in
        // slotListCopy, so a label is filled by one pass at most, and the photos reach the page
        // only after all passes.
        HashMap<String, CALPhoto> photoBySlot = new HashMap<>();
        ArrayList<String> slotList = new ArrayList<String>();//新模板的slots,遍历用
        ArrayList<String> slotListCopy = new ArrayList<String>();//新模板的slots,拷贝删除用
        ArrayList<String> prevPageSlotList = new ArrayList<String>();

        //找出该页应该使用的所有照片id，拷贝删除用
        ArrayList<String> photoItemsCopy = new ArrayList<String>();
        for (int i = 0; i < photoItems.size(); i++) {
            // Inserting at size() appends, which keeps the ids in photoItems' order.
            photoItemsCopy.add(photoItemsCopy.size(), photoItems.get(i).itemId);
        }

        // A template with no photo slots for this mode leaves every slot list empty, so no photos
        // are placed.
        if (fromSlots != null) {
            for (CALPhotoSlot slot : fromSlots) {
                slotList.add(slot.label);
                slotListCopy.add(slot.label);
            }
        }

        //原有页面模板的slots
        List<CALPhotoSlot> preSlotList = sourcePage.getTemplate().getPhotoSlots(sourcePage.layoutMode);
        ArrayList<String> tempSlotList = new ArrayList<String>();
        if (preSlotList != null) {
            for (CALPhotoSlot slot : preSlotList) {
                tempSlotList.add(slot.label);
                prevPageSlotList.add(slot.label);
            }
        }

        // Sorting makes passes 2 and 3 visit the unfilled slots in label order rather than
        // template order. It is a plain string sort, so "photo10" comes before "photo2". The final
        // placement still follows fromSlots.
        Collections.sort(slotList); //排序
        Collections.sort(slotListCopy); //排序
        Collections.sort(prevPageSlotList); //排序

        // Distinct ids of the source page's non-null photos. An id is removed once it is placed,
        // which stops the same source photo filling two slots.
        ArrayList<String> photoIdsCopy = new ArrayList<String>();
        for (CALPhoto photo : sourcePhotos) {
            if (photo != null) {
                String photoId = photo.photoId;
                if (!photoIdsCopy.contains(photoId)) {
                    photoIdsCopy.add(photoId);
                }
            }
        }

        // Distinct ids of prevPage's non-null photos, kept in prevPage order. Pass 2 draws from
        // this list front to back.
        ArrayList<String> prevPagePhotoIdsCopy = new ArrayList<String>();
        for (CALPhoto photo : prevPage.photos) {
            if (photo != null) {
                String photoId = photo.photoId;
                if (!prevPagePhotoIdsCopy.contains(photoId)) {
                    prevPagePhotoIdsCopy.add(photoId);
                }
            }
        }

        //先按照slot的关系来拷贝，新旧模板都有的slot作为第一道筛选
        for (String slot : slotList) {
            if (tempSlotList.contains(slot)) {
                CALPhoto photoInSlot = sourcePage.findPhotoBySlot(slot);
                String photoInSlotPhotoId = "";
                if (photoInSlot != null) {
                    photoInSlotPhotoId = photoInSlot.photoId;
                }

                CALPhoto prevPageSlot = prevPage.findPhotoBySlot(slot);
                String prevPageInSlotPhotoId = "";
                if (prevPageSlot != null) {
                    prevPageInSlotPhotoId = prevPageSlot.photoId;
                }

                // Example: new slots A and B, source slots A and C, and source slot A holds p1,
                // which is a photo item. Slot A gets p1 here, and B is skipped because the source
                // template has no B.
                if (photoInSlot != null && photoIdsCopy.contains(photoInSlotPhotoId)) {
                    for (CALPhotoItem photoItem : photoItems) {
                        if (photoItem.itemId.equalsIgnoreCase(photoInSlotPhotoId)) {
                            photoItemsCopy.remove(photoInSlotPhotoId);
                            CALPhoto stuffPhoto = new CALPhoto();
                            stuffPhoto.page = newPage;
                            stuffPhoto.useFaceInfo = true;
                            stuffPhoto.setPhotoId(photoInSlotPhotoId);
                            stuffPhoto.slotName = slot;
                            // The image metadata and edit flag come from the source photo.
                            // initPhotoEditInfoSimple is given the item's full width and height.
                            stuffPhoto.setImageMeta(sourcePage.findPhotoBySlot(slot).imageMeta, true);
                            stuffPhoto.imageEdited = photoInSlot.imageEdited;
                            newPage.initPhotoEditInfoSimple(slot, stuffPhoto, new PhotoEditHelperBase.BitmapObject(photoItem.itemId, photoItem.imageWidth, photoItem.imageHeight));
                            photoBySlot.put(slot, stuffPhoto);
                            // Removing the slot and the id from the working lists stops later
                            // passes from refilling this slot or placing this photo again.
                            slotListCopy.remove(slot);
                            prevPageSlotList.remove(slot);

                            if (photoItemsCopy.contains(photoInSlotPhotoId)) {
                                photoItemsCopy.remove(photoInSlotPhotoId);
                            }
                            if (photoIdsCopy.contains(photoInSlotPhotoId)) {
                                photoIdsCopy.remove(photoInSlotPhotoId);
                            }
                            if (prevPagePhotoIdsCopy.contains(photoInSlotPhotoId)) {
                                prevPagePhotoIdsCopy.remove(photoInSlotPhotoId);
                            }
                            // Stops at the first item matching ignoring case, so duplicate item
                            // ids produce one placement.
                            break;
                        }
                    }

                } else if (prevPageSlot != null && prevPagePhotoIdsCopy.contains(prevPageInSlotPhotoId)) {

                    // Same construction as above, but the metadata and edit flag come from the
                    // previous page's photo in this slot.
                    for (CALPhotoItem photoItem : photoItems) {
                        if (photoItem.itemId.equalsIgnoreCase(prevPageInSlotPhotoId)) {

                            photoItemsCopy.remove(prevPageInSlotPhotoId);

                            CALPhoto stuffPhoto = new CALPhoto();
                            stuffPhoto.page = newPage;
                            stuffPhoto.useFaceInfo = true;

                            stuffPhoto.setPhotoId(prevPageInSlotPhotoId);
                            stuffPhoto.slotName = slot;

                            stuffPhoto.setImageMeta(prevPageSlot.imageMeta, true);

                            stuffPhoto.imageEdited = prevPageSlot.imageEdited;

                            newPage.initPhotoEditInfoSimple(slot, stuffPhoto, new PhotoEditHelperBase.BitmapObject(photoItem.itemId, photoItem.imageWidth, photoItem.imageHeight));
                            photoBySlot.put(slot, stuffPhoto);
                            slotListCopy.remove(slot);
                            prevPageSlotList.remove(slot);

                            if (photoItemsCopy.contains(prevPageInSlotPhotoId)) {
                                photoItemsCopy.remove(prevPageInSlotPhotoId);
                            }
                            if (photoIdsCopy.contains(photoInSlotPhotoId)) {
                                photoIdsCopy.remove(photoInSlotPhotoId);
                            }
                            if (prevPagePhotoIdsCopy.contains(prevPageInSlotPhotoId)) {
                                prevPagePhotoIdsCopy.remove(prevPageInSlotPhotoId);
                            }
                            break;
                        }
                    }

                }

            }
        }

        //如果还有剩余的slot没被处理，那么先用之前页面的照片去匹配
        if (slotListCopy.size() != 0) {

            // Pass 2 gives each still-empty slot the first unplaced previous-page photo that
            // matches a photo item. It collects slot labels, not photo ids. They are removed from
            // slotListCopy only after the loop, because removing them while its iterator runs
            // would throw a ConcurrentModificationException.
            ArrayList<String> photoBySlotPhotoIds = new ArrayList<String>();

            Iterator iterator = slotListCopy.iterator();
            while (iterator.hasNext()) {//遍历所有未处理的slots
                String stuffSlot = (String) iterator.next();
                CALPhoto photo = sourcePage.findPhotoBySlot(stuffSlot);
                // The source photo in this slot, or failing that the previous page's photo,
                // supplies only the imageEdited flag for whatever photo lands here.
                CALPhoto presafe = prevPage.findPhotoBySlot(stuffSlot);

                boolean findSameOne = false;
                // The removal from prevPagePhotoIdsCopy inside this for-each is always followed by
                // break, so the iterator is not used again. Example: ids [p2, p3] where only p3 is
                // an item: p2 is skipped and stays in the list, and the slot gets p3.
                for (String findPhotoId : prevPagePhotoIdsCopy) {
                    if (findPhotoId != null && !findPhotoId.isEmpty()) {
                        CALPhoto stuffPhoto = new CALPhoto();
                        stuffPhoto.page = newPage;
                        stuffPhoto.useFaceInfo = true;
                        stuffPhoto.setPhotoId(findPhotoId);
                        stuffPhoto.slotName = stuffSlot;
                        if (photo != null) {
                            stuffPhoto.imageEdited = photo.imageEdited;
                        } else if (presafe != null) {
                            stuffPhoto.imageEdited = presafe.imageEdited;
                        }
                        //遍历所有photoItems看看有无找到findPhotoId对应的photoItem
                        for (CALPhotoItem photoItem : photoItems) {
                            if (photoItem.itemId.equalsIgnoreCase(findPhotoId)) {
                                photoBySlot.put(stuffSlot, stuffPhoto);
                                prevPageSlotList.remove(stuffSlot);

                                photoItemsCopy.remove(findPhotoId);

                                prevPagePhotoIdsCopy.remove(findPhotoId);
                                newPage.initPhotoEditInfoSimple(stuffSlot, stuffPhoto, new PhotoEditHelperBase.BitmapObject(photoItem.itemId, photoItem.imageWidth, photoItem.imageHeight));

                                findSameOne = true;
                                break;
                            }
                        }
                        if (findSameOne) {
                            if (!photoBySlotPhotoIds.contains(stuffSlot)) { //过滤掉重复的
                                photoBySlotPhotoIds.add(stuffSlot);
                            }
                            break;
                        }
                    }
                }
            }
            for (String photoSlot : photoBySlotPhotoIds) {
                if (slotListCopy.contains(photoSlot)) {
                    slotListCopy.remove(photoSlot);
                }
            }

            //如果还有剩余的slot没被处理，那么用剩下的照片依次填充
            if (slotListCopy.size() != 0) {

                iterator = slotListCopy.iterator();
                while (iterator.hasNext()) {
                    String stuffSlot = (String) iterator.next();
                    if (photoItemsCopy.size() > 0) {
                        CALPhoto photo = sourcePage.findPhotoBySlot(stuffSlot);
                        CALPhoto presafe = prevPage.findPhotoBySlot(stuffSlot);

                        String photoItemId = photoItemsCopy.get(0);

                        CALPhotoItem id = null;
                        // The id was taken from photoItems, so this search ignoring case finds its
                        // item.
                        for (CALPhotoItem item : photoItems) {
                            if (item.itemId.compareToIgnoreCase(photoItemId) == 0) {
                                id = item;
                                break;
                            }
                        }

                        CALPhoto stuffPhoto = new CALPhoto();
                        stuffPhoto.page = newPage;
                        stuffPhoto.useFaceInfo = true;
                        stuffPhoto.setPhotoId(id.itemId);
                        stuffPhoto.slotName = stuffSlot;

                        if (photo != null) {
                            stuffPhoto.imageEdited = photo.imageEdited;
                        } else if (presafe != null) {
                            stuffPhoto.imageEdited = presafe.imageEdited;
                        }

                        newPage.initPhotoEditInfoSimple(stuffSlot, stuffPhoto, new PhotoEditHelperBase.BitmapObject(id.itemId, id.imageWidth, id.imageHeight));
                        photoBySlot.put(stuffSlot, stuffPhoto);

                        // remove(Object) drops the first equal string, so a duplicated item id is
                        // used up one slot at a time.
                        photoItemsCopy.remove(id.itemId);

                    }
                }
            }
        }

        //把photoBySlot的照片按新模板的slot顺序添加到新页面
        if (fromSlots != null) {
            // Photos are added in fromSlots order, not the sorted order, so the page's photo list
            // follows the template's slot order. Edit info is initialised again after adding,
            // using the item that findPhotoItem resolves.
            for (int i = 0; i < fromSlots.size(); i++) {
                String key = fromSlots.get(i).label;
                if (photoBySlot.containsKey(key)) {
                    CALPhoto photo = photoBySlot.get(key);
                    newPage.addPhotoWithMode(photo, photoCountFilter);

                    CALPhotoItem photoItem = photo.findPhotoItem();
                    if (photoItem != null) {
                        newPage.initPhotoEditInfoSimple(key, photo, new PhotoEditHelperBase.BitmapObject(photoItem.itemId, photoItem.imageWidth, photoItem.imageHeight));
                    }
                }
            }
        }

        ArrayList newPageItems = newPage.getPhotoItems();
        List<CALCaption> captionsBuffer = new ArrayList<CALCaption>();

        // Neither page has a comments slot: the source captions are added in sorted order.
        // captionsBuffer records what was carried over so the final check can tell whether any of
        // it has text.
        if (!sourcePage.hasCommentsSlot() && !newPage.hasCommentsSlot()) {
            // 正常复制 caption 到 new page
            int captionCount = sourcePage.getCaptionsSorted().size();
            for (int i = 0; i < captionCount; i++) {
                CALCaption captionSource = sourcePage.getCaptionsSorted().get(i);
                newPage.addCaption(captionSource);
                captionsBuffer.add(captionSource);
            }

        } else if (!sourcePage.hasCommentsSlot() || newPage.hasCommentsSlot()) {
            // Reached only when the new page has a comments slot, whether or not the source has
            // one; the else branch covers a source with a comments slot and a new page without.
            // Without any photo item on the new page, no cached captions are taken.
            ArrayList listTemp = newPageItems.isEmpty() ? null : newPage.getCaptionCache((CALPhotoItem) newPageItems.get(0));
            if (listTemp != null) {
                captionsBuffer.addAll(listTemp);
            }
        } else {
            // The source has a comments slot and the new page has none, so the new page starts
            // with no captions.
            newPage.clearCaptions();
            newPage.notifyBookChanged();
        }

        //如果原有页面有照片
        if (sourcePage.hasPhotos()) {
            // The two alternatives together hold exactly when the new template is a background
            // template, whatever the source template is.
            if ((sourcePage.isBackgroundTemplate() && newPage.isBackgroundTemplate()) ||
                    (!sourcePage.isBackgroundTemplate() && newPage.isBackgroundTemplate())) {
                //新模板是全背景，只要判断原有页面是否有caption就可以了
                if (sourcePage.isBackgroundTemplate() && sourcePage.hasCaptions()) {
                    //原有caption有内容的，在新模板中调整至合适位置
                    newPage.clearCaptions();

                    // Source captions are matched to the new slots by position in sorted order.
                    // Extra new slots get empty captions and extra source captions are dropped.
                    // Example: 3 slots and 2 captions give slots 0 and 1 rebuilt captions and slot
                    // 2 an empty one. Each kept caption is a new CALCaption built from the old
                    // captionJson, then moved to the slot's label and vertical alignment.
                    List<CALCaption> captionSource = sourcePage.getCaptionsSorted();
                    List<CALCaptionSlot> captionSlots = newPage.getTemplate().getCaptionSlots(newPage.layoutMode);
                    for (int i = 0; i < captionSlots.size(); i++) {

                        CALCaptionSlot slot = captionSlots.get(i);
                        //如果原有的caption不够用的情况
                        if (i >= captionSource.size()) {
                            CALCaption caption = new CALCaption(newPage, slot);
                            try {
                                caption.setSlot(slot.label);
                                caption.setText("");
                                newPage.addCaption(caption);
                            } catch (RuntimeException e) {
                                LoggerUtil.logException("exception:", e);
                            }

                        } else {//如果原有的caption够用的情况
                            CALCaption old = captionSource.get(i);
                            CALCaption section = new CALCaption(old.captionJson);
                            try {
                                section.setSlot(slot.label);
                                CALCaption.VerticalAlign va = slot.verticalAlign;
                                if (section.getVerticalAlign() != va)
                                    section.setVerticalAlign(va);

                            } catch (JSONException e) {
                                LoggerUtil.logException("exception:", e);
                            }
                            newPage.addCaption(section);

                        }

                    }

                } else {//如果之前的caption都是空的，那么需要增加caption才能显示
                    // Also reached when the source is not a background template, because the inner
                    // condition then fails.
                    addDefaultCaptionForTextOnly(newPage, newPage.getTemplate());
                }
            } else if (sourcePage.isBackgroundTemplate() && !newPage.isBackgroundTemplate()) {
                //原有页面模板全背景，新模板不是全背景，需要把原有的caption去掉
                newPage.clearCaptions();

            } else if (!sourcePage.isBackgroundTemplate() && newPage.isBackgroundTemplate()) {
            }

        } else {
            //如果原有页面没有照片
            if ((newPage.isPageType() && newPage.isBackgroundTemplate()) ||
                    (newPage.isCoverPageType() && newPage.isSpecialCover())) {
                // Without source photos, only inner background pages and special covers get
                // default captions; every other page ends with none, which discards captions
                // copied above.
                addDefaultCaptionForTextOnly(newPage, newPage.getTemplate());
            } else {
                newPage.clearCaptions();
            }
        }

        // Applies only to new pages with no comments slot that are not background templates. An
        // empty captionsBuffer also counts as having no text.
        if (!newPage.hasCommentsSlot() && !newPage.isBackgroundTemplate()) {
            boolean hasDefaultText = false;
            for (CALCaption caption : captionsBuffer) {
                if (!TextUtils.isEmpty(caption.getText())) {
                    hasDefaultText = true;
                    break;
                }
            }
            //所有caption都没有文字时，按模式的声明顺序：前两种恢复为default，后两种恢复为enlarge
            if (!hasDefaultText) {
                CALPage.LayoutMode layoutMode = newPage.layoutMode;
                // Example: a mode with ordinal 3 becomes ModeEnlarge, and a mode with ordinal 5 is
                // left as it is.
                int ordinal = layoutMode.ordinal();
                if (ordinal == 0 || ordinal == 1) {
                    layoutMode = CALPage.LayoutMode.ModeDefault;
                } else if (ordinal == 2 || ordinal == 3) {
                    layoutMode = CALPage.LayoutMode.ModeEnlarge;
                }
                newPage.setLayoutMode(layoutMode);

                newPage.notifyBookChanged();
            }
        }

        newPage.autoNotifyBook = true;//打开允许notify book changed开关
        newPage.notifyBookChanged();
        return newPage;
    }

    /**
     * Creates the singleton on the first call with empty collections, no pages, index 0, type Page
     * and filtering off. Later calls return the same object without resetting it.
     */
    public static CALPageViewSlotProvider instance() {

        if (sInstance == null) {
            sInstance = new CALPageViewSlotProvider();
            sInstance.viewCache = new HashMap();
            sInstance.currentPage = null;
            sInstance.sourcePage = null;
            sInstance.photoItems = new ArrayList<CALPhotoItem>();
            sInstance.layoutPhotos = new ArrayList<CALPhotoItem>();
            sInstance.templates = new ArrayList<CALLayoutTemplate>();
            sInstance.pageIndex = 0;
            sInstance.pageType = CALPage.PageType.Page;
            sInstance.photoCountFilter = false;

        }
        return sInstance;
    }

    /**
     * Loads the page with no photo-count filter and the unfiltered template list.
     */
    public final void loadPage(CALPage page, int pageIndex) {
        loadPageWithTemplates(page, pageIndex, false, eCoverTemplateListMode.All);
    }

    /**
     * Rebuilds sourcePage as a fresh page with its template, mode, background, caption caches,
     * captions and slotted photos, and stores a copy of it as currentPage. It then refreshes
     * photoItems and templates and drops every cached view. Front covers, rear covers and inner
     * pages each take their template list from a different source.
     */
    public final void loadPageWithTemplates(CALPage sourcePage, int index, boolean filterByPhotoCount, eCoverTemplateListMode templateListMode) {
        photoCountFilter = filterByPhotoCount;

        boolean isBackCover = sourcePage.isRearCover();
        Cursor cursor = null;
        CALBackCoverConfig configObject = null;

        if (isBackCover) {

            configObject = CALDeveloperPreferences.getBackCoverPreference();
        }

        // A page without a template falls back to a default for its type. That default only feeds
        // CALPageParams; the rebuilt page still applies sourcePage.getTemplate() below.
        CALLayoutTemplate template = sourcePage.getTemplate();
        if (template == null) {
            CALLayoutTemplateManager manager = CALLayoutTemplateManager.getInstance();
            CALPage.PageType pagePageType = sourcePage.pageType;

            CALPhotoBook.CALBookType type = sourcePage.bookType;

            if (pagePageType == CALPage.PageType.CoverFront) {
                template = manager.getDefaultCoverTemplate(type);

            } else if (pagePageType == CALPage.PageType.CoverRear) {
                template = manager.getDefaultWideTemplate(type);

            } else {
                template = manager.getDefaultPageTemplate(type);
            }
        }

        CALPageParams pageParams = new CALPageParams(sourcePage.pageType, template, sourcePage.photoBook, configObject);

        // Passed to addPhotoWithMode as its flag, in the same way getPageByTemplate passes
        // photoCountFilter.
        boolean isNoPhotos = sourcePage.photos == null || sourcePage.photos.isEmpty();

        CALPage newPage = CALPage.allocWDPageByPageType(pageParams);
        newPage.setBackground(sourcePage.background);
        newPage.applyTemplateSilently(sourcePage.getTemplate());
        newPage.setLayoutMode(sourcePage.layoutMode);
        newPage.normalCaptionCache = sourcePage.normalCaptionCache;
        newPage.captionModeCache = sourcePage.captionModeCache;

        newPage.notifyBookChanged();

        pageType = newPage.pageType;

        List<CALPhotoSlot> photoSlots;
        if (sourcePage.getTemplate() != null) {
            // Cover slots are read for the template's first layout mode, inner-page slots for the
            // source page's current mode.
            if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear) {
                photoSlots = sourcePage.getTemplate().getPhotoSlots(sourcePage.getTemplate().layoutModes.get(0));
            } else {
                photoSlots = sourcePage.getTemplate().getPhotoSlots(sourcePage.layoutMode);
            }
        } else {
            photoSlots = null;
        }

        // load all source page's captions to new page
        for (int i = 0; i < sourcePage.getCaptionsSorted().size(); i++) {
            CALCaption oldCaption = sourcePage.getCaptionsSorted().get(i);
            newPage.addCaption(oldCaption);
        }
        // Cleared before the slot check, so a source template without photo slots leaves
        // photoItems empty. The view cache is cleared because its views were built for the
        // previous source.
        photoItems.clear();
        viewCache.clear();

        if (photoSlots != null) {
            ArrayList<CALPhoto> photos = new ArrayList<CALPhoto>();
            // Each distinct photo found by slot is added once, in slot order. A photo sitting in
            // no slot of this mode is not carried over.
            for (int i = 0; i < photoSlots.size(); i++) {
                String slotName = photoSlots.get(i).label;

                CALPhoto photo = sourcePage.findPhotoBySlot(slotName);
                if (photo != null && !photos.contains(photo)) {
                    photos.add(photo);
                }

            }
            for (int i = 0; i < photos.size(); i++) {
                newPage.addPhotoWithMode(photos.get(i), isNoPhotos);
            }
        }
        this.pageIndex = index;
        this.sourcePage = sourcePage;
        // getPageView later hands currentPage to getPageByTemplate as prevPage.
        this.currentPage = newPage.copyPage();

        if (photoSlots != null) {
            this.photoItems = sourcePage.getPhotoItems();
            this.layoutPhotos = sourcePage.getPhotoItems();
        }

        CALPhotoBookManager photoBookManager = CALPhotoBookManager.getInstance();
        CALPhotoBook photoBook = photoBookManager.currentBook;

        // template_shape: 1 横版, 0 其他
        int orientation = photoBook != null && photoBook.isSquareBook() ? 1 : 0;

        if (pageType == CALPage.PageType.CoverFront) {
            // Front covers of a book with a designId use getLatestTemplateNames with type 1; other
            // front covers run the SQL query below.
            if (photoBook != null && !TextUtils.isEmpty(photoBook.designId)) {
                CALLayoutTemplateManager manager = CALLayoutTemplateManager.getInstance();
                templates = manager.loadTemplatesByIds(manager.dbHelper.getLatestTemplateNames(orientation, 1));
            } else {
                CALLayoutTemplateManager manager = CALLayoutTemplateManager.getInstance();
                SQLiteOpenHelper dbHelper = manager.dbHelper;
                ArrayList<String> namesFromDB = new ArrayList<String>();
                // 每个模板取最新版本，排除类别1和4
                try {
                    cursor = dbHelper.getReadableDatabase()
                            .rawQuery("SELECT t1.* FROM templatetable t1 INNER JOIN (SELECT templateId AS tid, MAX(templateVersion) AS mv, flag as fg, manual_hide, photoCount FROM templatetable WHERE fg = 0 GROUP BY templateId) t2 ON t1.templateId = t2.tid AND t1.templateVersion = t2.mv AND t1.manual_hide = 0 AND (t1.category IS NULL OR (t1.category <> 1 AND t1.category <> ?)) AND t1.type = ? AND t1.template_shape = ? order by t1.sortOrder ASC, t1.templateId ASC",
                                    new String[]{String.valueOf(4), String.valueOf(1), String.valueOf(orientation)});
                    while (cursor.moveToNext()) {
                        // Column index 2 of each row is read as the template name, and null or
                        // empty names are skipped. sortByRank then reorders the names after the
                        // SQL ordering.
                        String name = cursor.getString(2);
                        if (name != null && !name.isEmpty()) {
                            namesFromDB.add(name);
                        }
                    }
                    CALLayoutDBHelpter.sortByRank(namesFromDB);
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                templates = manager.loadTemplatesByIds(namesFromDB);
            }
            // Front covers are filtered and the method returns without touching the inner-page
            // query.
            filterTemplatesByMode(templateListMode);
            return;
        }
        if (pageType == CALPage.PageType.CoverRear) {
            CALLayoutTemplateManager manager = CALLayoutTemplateManager.getInstance();
            // Rear covers use getLatestTemplateNames with type 2.
            templates = manager.loadTemplatesByIds(manager.dbHelper.getLatestTemplateNames(orientation, 2));

            for (CALLayoutTemplate temp : templates) {
                String templateId = temp.getTemplateKey();
                // Only the first template whose key starts with "99999" is removed. The break
                // right after removing from the iterated list stops the iterator from being
                // advanced again.
                if (templateId != null && templateId.startsWith("99999")) {
                    templates.remove(temp);
                    break;
                }
            }

            filterTemplatesByMode(templateListMode);
            return;
        }
        //内页
        queryTemplates();
    }

    /**
     * Builds the page that results from applying templateName to page. It copies page, applies the
     * exact template, updates the lock and candidate selection, and moves the photos into the new
     * slots or puts frontPhoto in the first slot. Captions are rebuilt for the template's first
     * layout mode. The frontPhoto branch reads currentPage, so a load must have happened first.
     */
    public final CALPage createPageFromTemplate(String templateName, CALPage page, CALPhoto frontPhoto) {
        CALPage newPage;
        newPage = page.copyPage();
        CALLayoutTemplate newTemplate = CALBookTemplateManager.findTemplateExact(templateName, page.photoBook.isDesignerCalendar, page.isPrintBook());
        newPage.applyTemplate(newTemplate);
        CALLayoutTemplate prevTemplate = page.getTemplate();

        // A cover whose new template has a default but no fixed background color is marked dirty,
        // unless the cover colour was set by hand.
        if (page.isCoverPageType() && !TextUtils.isEmpty(newTemplate.defaultBgColor) && TextUtils.isEmpty(newTemplate.fixedBgColor)

                && !page.photoBook.coverColorManuallySet) {
            newPage.isDirty = true;
        }
        // A template change, including a page that had no template, locks the page and may correct
        // its candidate selection. Re-applying the same key unlocks it.
        if (prevTemplate == null || !TextUtils.equals(prevTemplate.getTemplateKey(), newTemplate.getTemplateKey())) {

            newPage.setLocked(true);
            CALCandidatesHelper helper = CALCandidatesHelper.INSTANCE;
            List<CALGraphicSlot.SentimentBean> sentiments = CALCandidatesHelper.getSentiments(newPage, newTemplate);

            if (sentiments != null && !sentiments.isEmpty()) {

                // For a "year" sentiment, the candidate is set from the book's start date; a page
                // without a book is skipped.
                if (TextUtils.equals(newPage.getSentimentKey(), "year")) {
                    CALPhotoBook book = page.photoBook;
                    if (book != null)
                        newPage.setCandidateFromDate(book, book.startDate);
                } else {
                    String curSelection = page.getCandidateSelection();
                    // find starts true and turns false when any offered sentiment key equals the
                    // current selection. The branch below therefore runs only when the new
                    // template does not offer the current selection, and it then takes the key
                    // from page.findSelectedSentiment().
                    boolean find = true;
                    for (CALGraphicSlot.SentimentBean bean : sentiments) {
                        if (TextUtils.equals(bean.key, curSelection)) {
                            find = false;
                        }
                    }
                    if (find) {
                        CALGraphicSlot.SentimentBean sentimentBean = page.findSelectedSentiment();
                        newPage.setCandidateSelection(sentimentBean.key);
                    }
                }
            }
        } else {
            newPage.setLocked(false);
        }

        CALPhoto stuff = null;
        if (frontPhoto != null) {
            stuff = frontPhoto.copy();
        }

        // Without frontPhoto, the copied photos move into the new template's slots. First each
        // photo goes to the slot whose label matches ignoring case, then unmatched photos fill
        // unmatched slots in list order. Example: photos in A and X with new slots A and B: the A
        // photo stays in A and the X photo moves to B.
        if (stuff == null) {

            newPage.setLayoutMode(newTemplate.layoutModes.get(0));

            ArrayList<CALPhoto> srcOldPhotos = newPage.photos;
            List<CALPhotoSlot> newSlots = newTemplate.getPhotoSlots(newTemplate.layoutModes.get(0));
            if (newSlots != null && newSlots.size() > 0) {
                // The working copies are what get shrunk, so the loops over srcOldPhotos and
                // newSlots are not disturbed by the removals.
                ArrayList<CALPhoto> srcSavedOldPhotos = new ArrayList<CALPhoto>(srcOldPhotos);
                ArrayList<CALPhotoSlot> srcSavedOldSlots = new ArrayList<CALPhotoSlot>(newSlots);
                for (CALPhotoSlot newSlot : newSlots) {
                    for (CALPhoto newPhoto : srcOldPhotos) {
                        if (newSlot.label.equalsIgnoreCase(newPhoto.slotName)) {
                            // Rewriting slotName adopts the new template's letter case for the
                            // label.
                            newPhoto.slotName = newSlot.label;

                            // Photos already edited keep their edit info; unedited photos with an
                            // item get fresh edit info for the slot.
                            if (newPhoto.findPhotoItem() != null && !newPhoto.imageEdited)
                                newPage.initPhotoEditInfoSimple(newPhoto.slotName, newPhoto, new PhotoEditHelperBase.BitmapObject(newPhoto.findPhotoItem().itemId, newPhoto.findPhotoItem().imageWidth, newPhoto.findPhotoItem().imageHeight));
                            srcSavedOldPhotos.remove(newPhoto);
                            srcSavedOldSlots.remove(newSlot);
                        }
                    }
                }
                // Photos left over once the slots run out stay on the page under their old slot
                // names, unless the template has no photos and the list is cleared below.
                for (CALPhotoSlot newSlot : srcSavedOldSlots) {
                    if (srcSavedOldPhotos.size() > 0) {
                        CALPhoto newPhoto = srcSavedOldPhotos.get(0);
                        newPhoto.slotName = newSlot.label;

                        if (newPhoto.findPhotoItem() != null && !newPhoto.imageEdited)
                            newPage.initPhotoEditInfoSimple(newPhoto.slotName, newPhoto, new PhotoEditHelperBase.BitmapObject(newPhoto.findPhotoItem().itemId, newPhoto.findPhotoItem().imageWidth, newPhoto.findPhotoItem().imageHeight));
                        srcSavedOldPhotos.remove(0);
                    }
                }
            }
        } else {

            // A copy of frontPhoto replaces whatever sits in the new template's first slot. The
            // flag is true when currentPage has no photos.
            boolean photoCountFilter = false;
            ArrayList<CALPhoto> srcOldPhotos = currentPage.photos;
            if (srcOldPhotos == null || srcOldPhotos.isEmpty()) {
                photoCountFilter = true;
            }

            List<CALPhotoSlot> newSlots = newTemplate.getPhotoSlots(newTemplate.layoutModes.get(0));
            if (newSlots != null && newSlots.size() > 0) {

                String firstSlot = newSlots.get(0).label;
                if (firstSlot != null && !firstSlot.isEmpty()) {
                    CALPhoto oldPhoto = newPage.findPhotoBySlot(firstSlot);
                    if (oldPhoto != null) {
                        newPage.removePhoto(oldPhoto);
                    }
                    stuff.slotName = firstSlot;
                    newPage.addPhotoWithMode(stuff, photoCountFilter);
                }
            }
            newPage.setLayoutMode(newTemplate.layoutModes.get(0));

            if (stuff.findPhotoItem() != null) {
                newPage.initPhotoEditInfoSimple(stuff.slotName, stuff, new PhotoEditHelperBase.BitmapObject(stuff.findPhotoItem().itemId, stuff.findPhotoItem().imageWidth, stuff.findPhotoItem().imageHeight));
            }
        }

        // A template without photos drops every photo, including one just placed from frontPhoto.
        boolean hasNoSlots = newTemplate.hasNoPhotos();
        ArrayList layoutModes = newTemplate.layoutModes;
        if (hasNoSlots) {
            newPage.clearPhotoList();
        }
        // Captions are rebuilt from nothing for the first layout mode's caption slots. With an
        // unchanged template key, source captions are reused in sorted order, one per slot, until
        // they run out. Every other slot gets the template's default text in small size, and every
        // caption then takes the slot's font, label, alignment and a color.
        newPage.clearCaptions();
        CALLayoutTemplate caTemplate = page.getTemplate();//用原存的，
        List<CALCaptionSlot> newSlots = newTemplate.getCaptionSlots((CALPage.LayoutMode) layoutModes.get(0));
        if (newSlots != null && !newSlots.isEmpty()) {
            List<CALCaption> sourceCaptions = page.getCaptionsSorted();
            int sourceCaptionIndex = 0;
            for (int i = 0; i < newSlots.size(); i++) {
                CALCaptionSlot newSlot = newSlots.get(i);
                try {
                    CALCaption caption;

                    boolean isSame2Pre = false;
                    if (caTemplate != null) {
                        isSame2Pre = caTemplate.getTemplateKey().equals(newTemplate.getTemplateKey());
                    }

                    if (isSame2Pre && sourceCaptionIndex < sourceCaptions.size()) {//同一模板id的caption需要拷贝
                        CALCaption oldCaption = sourceCaptions.get(sourceCaptionIndex);
                        // parcel 深拷贝
                        CALCaption parcelCopy = FileUtil.copy(oldCaption, CALCaption.CREATOR);
                        // The page reference is set on the parcel copy by hand, and the caption
                        // actually used is built from the copy's captionJson.
                        parcelCopy.page = oldCaption.page;
                        caption = new CALCaption(parcelCopy.captionJson);
                        caption.page = parcelCopy.page;

                        // 去掉原有的自动换行
                        if (!newSlot.localEdited && caption.getLineBreaks() != null && caption.getLineBreaks().size() > 0) {
                            String text = caption.getText();

                            ArrayList lineBreaks = caption.getLineBreaks();
                            StringBuilder newText = new StringBuilder(text);
                            if (lineBreaks != null && lineBreaks.size() > 0) {
                                for (int num = 0; num < lineBreaks.size(); num++) {
                                    newText.setCharAt(((Integer) lineBreaks.get(num)).intValue() - 1, ' ');
                                }
                                text = newText.toString();
                            }

                            caption.setText(text);
                            caption.captionJson.put("refercontent", text);
                            caption.clearLineBreaks();
                        }
                        // The source index advances only when a source caption is used, so
                        // captions are consumed in order.
                        sourceCaptionIndex++;
                    } else {//新模板的caption要用默认配置
                        caption = new CALCaption(newPage);
                        caption.setSize(CALCaption.Size.SMALL);
                        String defaultText = newTemplate.getDefaultCaptionText(newSlot.label, (CALPage.LayoutMode) layoutModes.get(0));
                        caption.setText(defaultText);
                    }
                    caption.setFont(CALCaption.fontNameByNameString(newSlot.face));
                    caption.setSlot(newSlot.label);
                    //设置caption的颜色，优先从raster获取，如果raster没有，就用页面的caption颜色
                    int color = newPage.getCaptionColor(newSlot.label);
                    try {
                        boolean isSame = false;//只有不同模板id的caption需要重新取颜色
                        if (caTemplate != null) {
                            isSame = caTemplate.getTemplateKey().equals(newTemplate.getTemplateKey());
                        }
                        // With a new template key, the first raster graphic slot's value replaces
                        // the page caption color. A parse failure is logged and the page color is
                        // kept.
                        if (!isSame && newTemplate.hasRasterGraphic(newPage.layoutMode)) {
                            ArrayList<CALGraphicSlot> slots = newTemplate.getRasterGraphicSlots(newPage.layoutMode);
                            if (slots.size() > 0) {
                                color = ColorUtil.colorWithHexString(newPage.getRasterForSlot(slots.get(0).slotName));
                            }
                        }
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                    caption.setColor(ColorUtil.hexStringForColor(color));
                    caption.setAlign(newSlot.align);
                    caption.setVerticalAlign(newSlot.verticalAlign);
                    // Captions go straight into newPage.captions rather than through addCaption,
                    // and each caption's page is then pointed at newPage, including copies that
                    // came from the source page.
                    newPage.captions.add(caption);
                    caption.page = newPage;
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }
        return newPage;
    }

    /**
     * Returns the view for one candidate template. With atLeast set and a live cached view, that
     * view is resized, given the listener and refreshed. Otherwise getPageByTemplate builds a new
     * page, a new view is bound to it, and the view is cached weakly by template, replacing any
     * older entry. In both cases the view then loads sourcePage's content.
     */
    public final CALPageView getPageView(
            FragmentActivity activity,
            CALLayoutTemplate template,
            CALPage.LayoutMode layoutMode,
            int availWidth,
            int availHeight,
            CALPageView.PageLoadingListener loadingListener,
            boolean atLeast,
            boolean forThumb
    ) {
        CALPageView pageView;

        // The cache holds WeakReferences, so a view may already have been collected; all three
        // checks must pass before the cast below. atLeast false always builds a new view.
        boolean cached = atLeast
                && this.viewCache.containsKey(template)
                && this.viewCache.get(template) != null
                && ((WeakReference) this.viewCache.get(template)).get() != null;

        if (cached) {
            pageView = (CALPageView) ((WeakReference) this.viewCache.get(template)).get();
            pageView.setShowThumbnail(forThumb);

            // Text-only inner views get their page marked visible again before being reused.
            if (pageView instanceof CALPageViewInnerTextOnly) {
                if (pageView.getWDPage() != null) {
                    pageView.getWDPage().onVisibilityChanged(true);
                }
            }

            pageView.calculateSize(availWidth, availHeight);
            pageView.setPageLoadingListener(loadingListener);
            pageView.refreshPage();
        } else {
            CALPage pageByTemplate = CALPageViewSlotProvider.getPageByTemplate(currentPage, template, layoutMode, sourcePage, photoItems);
            CALPage.PageType pageType = pageByTemplate.pageType;
            // Special covers always use the text-only view, whatever their page type.
            if (pageByTemplate.isSpecialCover()) {
                pageView = CALPageView.allocTextOnlyPageView(activity);//纯文本
            } else {
                pageView = CALPageView.allocPageViewByPageType(activity, pageType);
            }
            pageView.setShowThumbnail(forThumb);
            // 照片数与模板的photoCount不同
            boolean photosHasChanged = this.photoItems.size() != template.photoCount;

            // A page without its own book is bound to the manager's current book.
            CALPhotoBook bookToBind = pageByTemplate.photoBook == null
                    ? CALPhotoBookManager.getInstance().currentBook
                    : pageByTemplate.photoBook;
            pageView.bindPageData(
                    bookToBind,
                    pageByTemplate,
                    availWidth,
                    availHeight,
                    loadingListener,
                    false,
                    photosHasChanged
            );

            //存入缓存中
            this.viewCache.put(template, new WeakReference<>(pageView));

        }
        // Runs for cached and new views alike, after refreshing or binding.
        pageView.loadPageContent(sourcePage, true);
        return pageView;
    }

    /**
     * CaptionOnly keeps only photo-less templates, and only when there are no photo items;
     * otherwise it leaves the list as it is. AllWithoutCaptionOnly always drops photo-less
     * templates, and All changes nothing. The list is replaced by a new one rather than edited in
     * place.
     */
    public final void filterTemplatesByMode(eCoverTemplateListMode templateListMode) {
        if (templateListMode == eCoverTemplateListMode.CaptionOnly) {
            if (photoItems.size() == 0) {//如果是没有图片的书籍，需要再过滤下
                if (templates != null) {
                    ArrayList<CALLayoutTemplate> noPhotoTemplates = new ArrayList<CALLayoutTemplate>();
                    for (CALLayoutTemplate template : templates) {
                        if (template.hasNoPhotos()) {
                            noPhotoTemplates.add(template);
                        }
                    }
                    templates = noPhotoTemplates;
                }

                // A null list becomes empty, so callers get a list even when no text-only template
                // exists.
                if (templates == null) templates = new ArrayList<CALLayoutTemplate>();//如果都没有纯文本模板就返回一个空的
            }
        } else if (templateListMode == eCoverTemplateListMode.AllWithoutCaptionOnly) {
            ArrayList<CALLayoutTemplate> l = new ArrayList<>();
            for (CALLayoutTemplate template : templates) {
                if (!template.hasNoPhotos()) {
                    l.add(template);
                }
            }
            this.templates = l;
        }

    }

    // inner page
    public final void queryTemplates() {
        // Fills templates for an inner page from the number of photo items and currentPage's
        // layout mode, using the caption form of that mode when there are no items. With no items
        // and no filter it may flip currentPage's mode, and for ordinary books it puts one fixed
        // template first.
        CALPhotoBookManager bookManager = CALPhotoBookManager.getInstance();
        CALPhotoBook currentBook = bookManager.currentBook;
        int orientation = (currentBook != null && currentBook.isSquareBook()) ? 1 : 0;

        // With the filter on, the type-0 query result is extended with templates from a direct SQL
        // lookup by exact photo count, category null or 3, type 0 and the book's shape.
        if (photoCountFilter) {
            templates = CALLayoutTemplateManager.getInstance().queryTemplatesByType(orientation, 0, photoItems.size(), photoItems.size() == 0 ? CALPage.LayoutMode.convertToCaptionMode(currentPage.layoutMode) : currentPage.layoutMode);
            CALLayoutTemplateManager templateManager = CALLayoutTemplateManager.getInstance();
            int photoCount = photoItems.size();
            SQLiteOpenHelper dbHelper = templateManager.dbHelper;
            ArrayList<String> singleImageTemplateNames = new ArrayList<String>();
            Cursor cursor = null;
            // 每个模板取最新版本，按照片数和类别3查询
            try {
                // HAVING photoCount = ? keeps only template ids whose grouped row reports the item
                // count. Names come from column 2 and are reordered by sortByRank; a failure keeps
                // what was read and still closes the cursor.
                cursor = dbHelper.getReadableDatabase()
                        .rawQuery("SELECT t1.* FROM templatetable t1 INNER JOIN (SELECT templateId AS tid, MAX(templateVersion) AS mv, flag as fg,manual_hide, photoCount FROM templatetable WHERE fg = 0 GROUP BY templateId HAVING photoCount = ?) t2 ON t1.templateId = t2.tid AND t1.templateVersion = t2.mv AND t1.manual_hide = 0 AND (t1.category IS NULL OR t1.category = ?) AND t1.type = ? AND t1.template_shape = ? order by t1.sortOrder ASC, t1.templateId ASC",
                                new String[]{String.valueOf(photoCount), String.valueOf(3), String.valueOf(0),
                                        String.valueOf(orientation)});
                while (cursor.moveToNext()) {
                    String name = cursor.getString(2);
                    if (name != null && !name.isEmpty()) {
                        singleImageTemplateNames.add(name);
                    }
                }
                CALLayoutDBHelpter.sortByRank(singleImageTemplateNames);
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            List<CALLayoutTemplate> singleImageTemplates = new ArrayList<CALLayoutTemplate>();
            for (String templateName : singleImageTemplateNames) {
                try {
                    //写入数据库时候要抹去后缀名
                    String key = templateName.replace(".json", "");

                    CALLayoutTemplate template;
                    // Under the manager's lock, a key missing from templateCache is filled from
                    // the database. If the database has nothing, the template is loaded from the
                    // cache path as key plus ".json" and also saved to the database. The template
                    // is then read back from the cache.
                    synchronized (templateManager.lock) {
                        boolean isFind = templateManager.templateCache.containsKey(key);
                        if (!isFind) {
                            CALLayoutTemplate foundInDb = templateManager.dbHelper.findTemplate(key);
                            String path = CALLayoutTemplateManager.getLayoutTemplateCachePath();

                            if (foundInDb == null) {
                                CALLayoutTemplate createdTempalte = templateManager.loadTemplateFromFile(path, key + ".json");
                                templateManager.cacheTemplate(createdTempalte);
                                templateManager.saveTemplateToDb(createdTempalte);
                            } else {
                                templateManager.cacheTemplate(foundInDb);
                            }
                        }

                        template = templateManager.templateCache.get(key);
                    }

                    if (template != null && !template.enabled) {
                        singleImageTemplates.add(template);
                    }
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);

                }
            }

            List<CALLayoutTemplate> singleImageInnerTemplates = new ArrayList<CALLayoutTemplate>();
            for (int i = 0; i < singleImageTemplates.size(); i++) {
                CALLayoutTemplate template = singleImageTemplates.get(i);
                // Of the templates collected, only those with pageType 0 are kept and appended
                // after the query results.
                if (template.pageType == 0) {
                    singleImageInnerTemplates.add(singleImageTemplates.get(i));
                }
            }

            if (singleImageInnerTemplates.size() > 0) {
                this.templates.addAll(singleImageInnerTemplates);
            }
        } else {
            this.templates = CALLayoutTemplateManager.getInstance().queryPageTemplates(orientation, photoItems.size(), photoItems.size() == 0 ? CALPage.LayoutMode.convertToCaptionMode(currentPage.layoutMode) : currentPage.layoutMode);
        }

        // Only the unfiltered path with no photo items retries. If it finds nothing, currentPage
        // itself switches to the opposite mode, which later getPageByTemplate calls then see as
        // prevPage's mode.
        if (photoItems.size() == 0 && !photoCountFilter) {
            if (templates == null || templates.size() == 0) {
                // 换 mode 再找
                currentPage.setLayoutMode(CALPage.LayoutMode.findOppositeMode(currentPage.layoutMode));
                templates = CALLayoutTemplateManager.getInstance().queryPageTemplates(orientation, photoItems.size(), CALPage.LayoutMode.convertToCaptionMode(currentPage.layoutMode));
            }

            // A null result becomes an empty list so the insertion below can run.
            if (templates == null) templates = new ArrayList<CALLayoutTemplate>();

            if (currentBook != null && !currentBook.isPrecuratedCalendar && !currentBook.isDesignerCalendar) {
                // The id depends only on isSquareBook. findTemplate may return null, and then
                // nothing is inserted.
                String templateId2 = currentBook.isSquareBook() ? "1025" : "3002";
                CALLayoutTemplate templateA2 = CALBookTemplateManager.findTemplate(templateId2, currentBook.isDesignerCalendar, currentBook.isPrecuratedCalendar);
                // Inserted at index 0 so it is listed first; this happens only for books that are
                // neither precurated nor designer calendars.
                if (templateA2 != null)
                    templates.add(0, templateA2);
            }
        }

        if (currentBook != null && currentBook.isSinglePhotoMode && photoItems.size() == 1) {
            CALPhotoItem photoItem = photoItems.get(0);
        }
    }

}
