/*
 * Describes one layout of a dynamic template: its overlay images, margins, photo, text and PNG
 * slots, backgrounds, draw order and slot links, and answers lookups over them. It is filled in
 * one of two ways: parseFromJson reads keyed slot objects and builds the thumbnail path from a
 * repository URL and the template's id and version, while the JSONObject constructor reads
 * array-based slot and background lists. Both write straight into public mutable fields that
 * callers read and may replace. The find and get methods only read those fields, so they see
 * whatever the last parse left behind.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import android.graphics.Color;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list.DispatchFunction;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.CaptionMaxArea;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.LinkType;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextLinkedSlot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicLayout {
    public String layoutId;
    public String overlay;
    public String originalOverlay;

    public DynamicTemplate template;



    /**
     * Returns the live list, not a copy, so caller edits change this layout.
     */
    public List<String> getAlternativeOverlays() {
        return alternativeOverlays;
    }

    /**
     * Replaced by parseFromJson only when alternative_overlays is a non-empty array; otherwise it
     * keeps its previous contents.
     */
    public ArrayList<String> alternativeOverlays=new ArrayList<>();


    public String chooseLayoutOverlay;
    public String selectTemplateOverlay;
    public String thumbnailUrl;
    public String maskLayer;
    public String color;
    public int sort;


    /**
     * Replaced as whole lists by parseFromJson, but cleared and refilled in place by the
     * JSONObject constructor.
     */
    public ArrayList<DynamicPhotoSlot> photoSlots=new ArrayList<DynamicPhotoSlot>();
    public ArrayList<RichCaptionSlot> textSlots=new ArrayList<RichCaptionSlot>();
    public ArrayList<DynamicPngSlot> pngSlots=new ArrayList<DynamicPngSlot>();
    public final ArrayList<DynamicBackground> backgrounds=new ArrayList<DynamicBackground>();

    public ArrayList<TextLinkedSlot> textLinkedSlots=new ArrayList<TextLinkedSlot>() ;

    /**
     * Raw z_order strings in file order; stays empty unless a non-empty z_order array was parsed.
     */
    public ArrayList zOrder=new ArrayList();

    /**
     * Each entry is one group of photo slot names from photoslots_linked; hasPhotoLinkedGroups and
     * getPhotoLinkedGroupSize read it.
     */
    public final ArrayList<List<String>> photoLinkedSlots = new ArrayList<>();

    /**
     * Maps each photo_group key to its slot names; getPhotoSlotsLinkedTo searches the values.
     */
    public final HashMap<String, List<String>> photoGroups = new HashMap<>();

    public DynamicLayout() {
    }

    public String getColor() {
        return color;
    }

    public String getOriginalOverlay() {
        return originalOverlay;
    }

    public String getOverlay() {
        return overlay;
    }

    public String getSelectTemplateOverlay() {
        return selectTemplateOverlay;
    }

    /**
     * Fills this layout from a keyed layout object (jsonObject) and its template object
     * (jsonObject1, which supplies id and ver). The template argument supplies the overlay name
     * and the PNG slot parsing context but is not stored in the template field. Several lists
     * (z_order, text_slots_linked, alternative_overlays) are only replaced when the JSON holds a
     * non-empty array, so parsing twice into one instance can keep values from the first call.
     */
    public void parseFromJson(JSONObject jsonObject, JSONObject jsonObject1, String url, String layoutId,DynamicTemplate template) {

            String templateID= jsonObject1.optString("id");
            String templateVersion=jsonObject1.optString("ver");

            // Example: url R, id t1, ver 3 and thumbnail a.png give R/utd/t1/3/a.png; missing keys
            // leave empty path segments.
            this.thumbnailUrl= url + ("/utd/"+templateID+"/"+templateVersion)+"/"+jsonObject.optString ("thumbnail");
            this.overlay = jsonObject.optString("overlay");

        //update overlay in dynamic_template.
        if(!TextUtils.isEmpty(template.templateName)){
            // Assigned directly, so originalOverlay is not touched here.
            this.overlay = template.templateName;
        }

            this.chooseLayoutOverlay=jsonObject.optString("choose_layout_overlay");
            this.selectTemplateOverlay=jsonObject.optString("select_template_overlay");


            this.linkedLayoutId=jsonObject.optString( "linked_layout_id"  );
            this.layoutId=layoutId;
            this.color = jsonObject.optString("color");
            // Missing sort becomes 0.
            this.sort = jsonObject.optInt ("sort" , 0);

            // Missing margins become 0, replacing the 0.025 field defaults; a 0 landscape margin
            // later makes getMargins use the template's defaults.
            margins[0]=(float) jsonObject.optDouble("landscape_margin",0);
            margins[1]=(float) jsonObject.optDouble("protrait_margin",0);

            // Defaults to 1 when absent.
            this.addPhotoScale=(float) jsonObject.optDouble("add_photo_scale_android",1);

            JSONObject photo_slot = jsonObject.optJSONObject("photoslots");

            ArrayList photoSlots=new ArrayList<DynamicPhotoSlot>();
            // Each entry of photoslots becomes a slot built from its key and object; the finished
            // list then replaces photoSlots, dropping earlier slots.
            JSONUtil.iteratorJSON(photo_slot, new JSONUtil.JSONIterator() {
                @Override
                public void onEntry(String key, JSONObject object) {
                    DynamicPhotoSlot photoSlot=new DynamicPhotoSlot(key, object);
                    photoSlots.add(photoSlot);

                }
            });
            this.photoSlots = photoSlots;

            JSONObject text_slot = jsonObject.optJSONObject("textslots");
            final ArrayList<RichCaptionSlot> textSlots=new ArrayList<RichCaptionSlot>();
            JSONUtil.iteratorJSON(text_slot, new JSONUtil.JSONIterator() {
                @Override
                public void onEntry(String key, JSONObject object) {
                    RichCaptionSlot textSlot=new RichCaptionSlot(key,object);
                    // Line height is set to 1 after construction, so any value the constructor
                    // derived is overwritten.
                    textSlot.lineHeight = 1;
                    textSlots.add(textSlot);
                }
            });
            this.textSlots = textSlots;

        final JSONObject png_slot = jsonObject.optJSONObject("pngslots");
        ArrayList pngSlots = new ArrayList<DynamicPngSlot>();
        // PNG slots are built by LayoutJsonIterator, which is given the repository URL, template,
        // template object and the pngSlots list to fill.
        JSONUtil.iteratorJSON(png_slot, new LayoutJsonIterator(url, template, jsonObject1, pngSlots, 0));
        this.pngSlots = pngSlots;

        JSONArray   jsonArray= jsonObject.optJSONArray("z_order");
            // A missing or empty z_order keeps the existing list; optString turns non-string
            // entries into their string form.
            if(jsonArray!=null&&jsonArray.length()>0){
                ArrayList zOrderList=new ArrayList();
                for(int i =0;i<jsonArray.length();i++){
                    zOrderList.add(jsonArray.optString(i));
                }
                this.zOrder=zOrderList;
            }

            JSONArray textLinkedSlots= jsonObject.optJSONArray("text_slots_linked");
            ArrayList textLinkedSlotsList=new ArrayList();
            if(textLinkedSlots!=null&&textLinkedSlots.length()>0){
                for(int i =0;i<textLinkedSlots.length();i++){
                JSONObject jsonObject2=textLinkedSlots.optJSONObject(i);
                TextLinkedSlot linkedSlot = null;
                // Non-object entries are skipped; a missing linked_slot_ids gives an empty id
                // list, and a missing link_type becomes 0.
                if (jsonObject2 != null) {
                    ArrayList<String> linkedSlotIds = new ArrayList<>();
                    JSONArray ids = jsonObject2.optJSONArray("linked_slot_ids");
                    if (ids != null) {
                        for (int j = 0; j < ids.length(); j++) {
                            linkedSlotIds.add(ids.optString(j));
                        }
                    }
                    linkedSlot = new TextLinkedSlot(jsonObject2.optInt("link_type"), linkedSlotIds);
                }

                    if(linkedSlot!=null) {
                        textLinkedSlotsList.add(linkedSlot);
                    }
                }
                this.textLinkedSlots=textLinkedSlotsList;
            }

            {
                JSONArray alternateO = jsonObject.optJSONArray("alternative_overlays");
                ArrayList al = new ArrayList();
                if (alternateO != null && alternateO.length() > 0) {
                    for (int i = 0; i < alternateO.length(); i++) {
                        al.add(alternateO.optString(i));
                    }
                    this.alternativeOverlays = al;
                }
            }


        // Cleared first so a reparse never appends to groups from an earlier call.
        photoLinkedSlots.clear();
        JSONArray photoslots_linked = jsonObject.optJSONArray("photoslots_linked");
        if (photoslots_linked != null) {
            for (int i = 0; i < photoslots_linked.length(); i++) {
                try {
                    // getJSONArray throws for an entry that is not an array; that entry is logged
                    // and skipped while later entries are still read.
                    JSONArray ids = photoslots_linked.getJSONArray(i);
                    ArrayList<String> idsList = new ArrayList<>();
                    for (int j = 0; j < ids.length(); j++) {
                        String id = ids.optString(j);
                        idsList.add(id);
                    }
                    photoLinkedSlots.add(idsList);
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
        }

        photoGroups.clear();
        JSONObject photo_group = jsonObject.optJSONObject("photo_group");
        if (photo_group != null) {
            Iterator<String> it = photo_group.keys();
            // Each key's array is copied into photoGroups under the same key; storing in a HashMap
            // loses the JSON key order.
            it.forEachRemaining(new Consumer<String>() {

                @Override
                public void accept(String s) {
                    JSONArray ids = photo_group.optJSONArray(s);
                    ArrayList<String> idsList = new ArrayList<>();
                    for (int j = 0; j < ids.length(); j++) {
                        String id = ids.optString(j);
                        idsList.add(id);
                    }
                    photoGroups.put(s, idsList);
                }
            });
        }
    }

    /**
     * Read from add_photo_scale_android in parseFromJson; the JSONObject constructor leaves it 0.
     */
    public float addPhotoScale;





    /**
     * Both parse paths set this with optString, so it is empty rather than null once either
     * completes.
     */
    public String linkedLayoutId=null;

    /**
     * Keeps the first overlay seen: the current overlay is saved only while originalOverlay is
     * empty. Example: overlay a, setOverlay(b) saves a; a later setOverlay(c) leaves
     * originalOverlay as a and overlay as c.
     */
    public void setOverlay(String  overlay){
        if(TextUtils.isEmpty(originalOverlay)){
            originalOverlay=this.overlay;
        }

        this.overlay=overlay;
    }

    /**
     * Index 0 is the landscape margin and index 1 the portrait margin; both parse paths overwrite
     * these defaults.
     */
    public final float[] margins={0.025f,0.025f};
    /**
     * Returns the template's default margins only when a template is set and the landscape margin
     * is exactly 0; the portrait value is not checked. Otherwise the live array is returned, so
     * callers can modify it.
     */
    public final float[] getMargins(){
        if(template!=null) {
            if(margins[0]==0){
                return template.defaultMargins;
            }
        }
        return  margins;
    }


    /**
     * Builds a layout from an array-based layout object. The whole body runs in one try, so any
     * exception is logged and the instance keeps whatever fields were set before it.
     */
    public DynamicLayout(JSONObject jsonObject) {
        try {
            this.layoutId = jsonObject.optString("layout_id");

            this.maskLayer = jsonObject.optString("mask_layer");
            this.thumbnailUrl = jsonObject.optString("thumbnail");

            this.overlay = jsonObject.optString("overlay");
            this.chooseLayoutOverlay = jsonObject.optString("choose_layout_overlay");
            this.selectTemplateOverlay = jsonObject.optString("select_template_overlay");

            this.linkedLayoutId = jsonObject.optString("linked_layout_id");
            // Missing color defaults to black, unlike parseFromJson which leaves an empty string.
            this.color = jsonObject.optString("color", "#000000");
            this.sort = jsonObject.optInt("sort", 0);



            JSONUtil.optBoolean(jsonObject, "is_default", false);

            margins[0] = (float) jsonObject.optDouble("landscape_margin", 0);
            margins[1] = (float) jsonObject.optDouble("protrait_margin", 0);


            this.photoSlots.clear();

            // Entries that are not objects are skipped; x, y, w and h are read without defaults
            // and become NaN when missing.
            JSONArray photo_slot = jsonObject.optJSONArray("photo_slot");
            if (photo_slot != null) {
                for (int i = 0; i < photo_slot.length(); i++) {
                    JSONObject jsonObject2 = photo_slot.optJSONObject(i);
                    if (jsonObject2 == null) continue;
                    DynamicPhotoSlot photoSlot = new DynamicPhotoSlot();
                    photoSlot.slotName = jsonObject2.optString("name");
                    photoSlot.slotX = (float) jsonObject2.optDouble("x");
                    photoSlot.slotY = (float) jsonObject2.optDouble("y");
                    photoSlot.slotWidth = (float) jsonObject2.optDouble("w");
                    photoSlot.slotHeight = (float) jsonObject2.optDouble("h");
                    // Optional keys default to 1 for scale, 0 for rotation and false for flags.
                    photoSlot.addImageScale = (float) jsonObject2.optDouble("add_image_scale",1);
                    photoSlot.mirrorName=jsonObject2.optString("mirror_name");
                    photoSlot.mirrorEditable=JSONUtil.optBoolean( jsonObject2,"mirror_editable",false);
                    photoSlot.slotRotate=(float) jsonObject2.optDouble("slot_rotate",0);
                    photoSlot.maskUrl=jsonObject2.optString("mask_url");
                    photoSlot.bgFillColor=jsonObject2.optString("bg_fill_color");
                    photoSlot.slazzerPhoto=JSONUtil.optBoolean( jsonObject2,"slazzer_photo",false);
                    photoSlot.noDrawStroke=JSONUtil.optBoolean( jsonObject2,"no_draw_stroke",false);

                    photoSlot.combineType=jsonObject2.optString("combine_type");
                    photoSlot.needWidth= jsonObject2.optInt ("need_width");
                    photoSlot.needHeight=jsonObject2.optInt ("need_height");
                    photoSlot.cutoutPillow=JSONUtil.optBoolean( jsonObject2,"cutoutpillow",false);

                    this.photoSlots.add(photoSlot);
                }
            }

            this.textSlots.clear();
            JSONArray text_slot = jsonObject.optJSONArray("text_slot");
            if (text_slot != null) {
                for (int i = 0; i < text_slot.length(); i++) {
                    JSONObject jsonObject3 = text_slot.optJSONObject(i);
                    if (jsonObject3 == null) continue;
                    RichCaptionSlot    textSlot = new RichCaptionSlot();
                    // The slot's text holds the name, which is what findTextSlot compares against.
                    textSlot.text = jsonObject3.optString("name");
                    textSlot.maxCount=jsonObject3.optInt("max_count");
                    textSlot.extraLineCount=jsonObject3.optInt("auto_casing_type");
                    textSlot.left = (float) jsonObject3.optDouble("x");
                    textSlot.top = (float) jsonObject3.optDouble("y");
                    textSlot.width = (float) jsonObject3.optDouble("w");
                    textSlot.height = (float) jsonObject3.optDouble("h");
                    textSlot.lineHeight = 1;
                    textSlot.fontId = jsonObject3.optString("face");
                    textSlot.faceUrl = jsonObject3.optString("face_url");
                    // Alignment is fixed to centered both ways regardless of the JSON.
                    textSlot.align = "center";
                    textSlot.verticalAlign = "vcenter";
                    textSlot.slotName=jsonObject3.optString ("default_text_key");

                    textSlot.horizonPadding = (float) jsonObject3.optDouble("rotate",0);
                    textSlot.scale = (float) jsonObject3.optDouble("text_scale_android",1);
                    textSlot.verticalPadding = (float) jsonObject3.optDouble("text_spacing_android",0);
                    textSlot.rotate = (float) jsonObject3.optDouble("text_top_offset_android",0);
                    textSlot.lineSpacing = (float) jsonObject3.optDouble("line_spacing_android",0);
                    // is_flex_text defaults to true, so slots are editable unless the JSON says
                    // otherwise.
                    textSlot.isEditable=JSONUtil.optBoolean(jsonObject3,"is_flex_text",true);
                    textSlot.topSpacing = (float) jsonObject3.optDouble("top_spacing",0);
                    textSlot.fontName = jsonObject3.optString("mirror_name");

                    try{
                        // If parseColor rejects the string, the exception is logged here and
                        // textColor keeps whatever value it had, instead of aborting the whole
                        // parse.
                        textSlot.textColor = Color.parseColor(jsonObject3.optString("color"));
                    }catch(Exception e){
                        LoggerUtil.logException("exception:", e);
                    }

                    textSlot.maxLine = jsonObject3.optInt("max_line");

                    textSlot.lineHeight2 = (float) jsonObject3.optDouble("line_height", 1);

                    JSONObject max_area = jsonObject3.optJSONObject("max_area");
                    // Max area is optional; inside it, missing x and y default to 0 and missing w
                    // and h to 1.
                    if (max_area != null) {
                        CaptionMaxArea maxArea = new CaptionMaxArea();
                        maxArea.x = (float) max_area.optDouble("x", 0);
                        maxArea.y = (float) max_area.optDouble("y", 0);
                        maxArea.width = (float) max_area.optDouble("w", 1);
                        maxArea.height = (float) max_area.optDouble("h", 1);
                        textSlot.maxArea = maxArea;
                    }
                    this.textSlots.add(textSlot);

                    // The debug log uses the default locale, so decimal separators in the output
                    // vary by device.
                    Log.d("DynamicLayout", String.format(Locale.getDefault(), "parseLayoutTemplateJson--->%s, %f, %f, %f", textSlot.fontId, textSlot.scale,textSlot.verticalPadding,textSlot.rotate));
                }

            }

            // PNG slots are only cleared here; this constructor adds none.
            this.pngSlots.clear();
            final JSONArray png_slot = jsonObject.optJSONArray("png_slot");

            // Each object in background_list becomes one DynamicBackground, in order; non-object
            // entries are skipped.
            this.backgrounds.clear();
            JSONArray background_list = jsonObject.optJSONArray("background_list");
            if (background_list != null) {
                for (int i = 0; i < background_list.length(); i++) {
                    JSONObject jsonObject3 = background_list.optJSONObject(i);
                    if (jsonObject3 == null) continue;
                    DynamicBackground    textSlot = new DynamicBackground();
                    String name = jsonObject3.optString("name");
                    String color = jsonObject3.optString("color");
                    textSlot.backgroundId = jsonObject3.optString("background_id");

                    textSlot.title = jsonObject3.optString("title");
                    textSlot.foreground = jsonObject3.optString("foreground");
                    textSlot.background = jsonObject3.optString("background");

                    {
                         int sort = jsonObject3.optInt("sort");
                         boolean bDefault = JSONUtil.optBoolean(jsonObject3,"is_default",false);
                         String default_text_color = jsonObject3.optString("default_text_color");
                        textSlot.defaultTextColor = default_text_color;
                        textSlot.isDefault = bDefault;
                    }

                    JSONArray text_color = jsonObject3.optJSONArray("text_color");

                    // textColors stays null when text_color is absent, so readers must check for
                    // null.
                    if(text_color!=null){
                        ArrayList textColors=new ArrayList();
                        for(int j=0;j<text_color.length();j++){
                            String textColor=text_color.optString(j);
                            textColors.add(textColor);
                        }
                        textSlot.textColors=textColors;
                    }
                    this.backgrounds.add(textSlot);
                }

            }

        }catch(Exception e){
            LoggerUtil.logException("exception:", e);
        }

    }



    /**
     * Case-insensitive match on slotName; returns the first match, or null when none matches or
     * the list is empty.
     */
    public final DynamicPhotoSlot findPhotoSlot(String slotName){

        if(this.photoSlots==null||this.photoSlots.isEmpty()){
            return null;
        }
            for(DynamicPhotoSlot slot:this.photoSlots){
                if(slot.slotName.equalsIgnoreCase(slotName)){
                    return slot;
                }
            }
            return null;
        }

    /**
     * Same lookup rules as findPhotoSlot, over PNG slots.
     */
    public final DynamicPngSlot findPngSlot(String slotName){
        if(this.pngSlots==null||this.pngSlots.isEmpty()){
            return null;
        }
        for(DynamicPngSlot slot:this.pngSlots){
            if(slot.slotName.equalsIgnoreCase(slotName)){
                return slot;
            }
        }
        return null;


    }


    public final DynamicBackground findBackground(String backgroundId){
        for(DynamicBackground background: backgrounds){
            // TextUtils.equals treats two nulls as equal, so a null id matches a background whose
            // id is null.
            if(TextUtils.equals(backgroundId,background.backgroundId)){
                return background;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match against each slot's text, returning the first hit or null.
     */
    public final RichCaptionSlot findTextSlot(String slotName){

        if (textSlots != null && textSlots.size() > 0) {
            for (RichCaptionSlot slot : textSlots) {
                if(TextUtils.equals(slotName,slot.text)){
                   return slot;
                }
            }
        }
        return null;
    }

    /**
     * Finds the link type of a text-link group containing both names. Every group is checked
     * without stopping, so the last matching group wins; -1 means no match. Example: groups [A,B]
     * with type 1 and [A,B,C] with type 2 give 2 for (A,B). If both names are equal, only that one
     * name has to be in the group.
     */
    public final LinkType  findLinkType(String photoName0,String photoName1){
        LinkType  linkTypes;
        int linkType =-1;
        if(textLinkedSlots!=null&&!textLinkedSlots.isEmpty()){
            for(TextLinkedSlot slot:textLinkedSlots){
                if(slot==null){
                    continue;
                }

                int linkedType = slot.getLinkedType();
                List<String> linkSlot = slot.getLinkedSlot();
                if(linkSlot == null){
                    continue;
                }

                HashSet<String> otherHashSet=new HashSet<>(linkSlot);

                HashSet<String> thisHashSet=new HashSet<String>(){
                    {
                        add(photoName0);
                        add(photoName1);
                    }
                };
                if(otherHashSet.containsAll(thisHashSet)){
                    linkType =linkedType;
                }
            }
            linkTypes=  new LinkType(linkType);
        }else{
            linkTypes= new LinkType(-1);
        }

        return linkTypes;
    }

    public final boolean hasPhotoLinkedGroups() {
        return photoLinkedSlots.size() > 0;
    }

    /**
     * Returns all photo slots for an empty name or a name in no group. Otherwise it takes the
     * first photoGroups value containing the name, in HashMap order, and maps each name through
     * DispatchFunction, dropping null results. The unchecked cast assumes that function yields
     * DynamicPhotoSlot objects.
     */
    public final List<DynamicPhotoSlot> getPhotoSlotsLinkedTo(String slotName) {
        if (TextUtils.isEmpty(slotName)) {
            return photoSlots;
        }
        List<String> found = CollectionsKt.firstOrNull(photoGroups.values(), item -> item.contains(slotName));
        if (found != null) {
            return (List<DynamicPhotoSlot>) (List) CollectionsKt.mapNotNull(found, new DispatchFunction(this, 8));
        } else {
            return photoSlots;
        }
    }

    /**
     * Prefers the first background flagged default; with none flagged it falls back to the first
     * entry, and returns null only for an empty list.
     */
    public final DynamicBackground getDefaultBackground(){
        if(backgrounds==null||backgrounds.size()<=0){
            return null;
        }
        for(DynamicBackground background:backgrounds){
            if(background.isDefault){
                return background;
            }
        }

        return backgrounds.get(0);
    }

    /**
     * Returns null rather than throwing when there are no text slots.
     */
    public final RichCaptionSlot getFirstTextSlot(){
                if(textSlots!=null&&textSlots.size()>0){
                    return textSlots.get(0);
                }
                return null;

    }

    public final DynamicPhotoSlot getFirstPhotoSlot(){
        if(photoSlots!=null&&photoSlots.size()>0){
            return photoSlots.get(0);
        }
        return null;

    }

    public final boolean  hasPhotoSlots(){
        return  this.photoSlots.size()>0;
    }

    /**
     * Reports the size of the first linked group only; other groups may differ. Returns 0 when
     * there are none.
     */
    public final int getPhotoLinkedGroupSize() {
        if (hasPhotoLinkedGroups()) {
            return photoLinkedSlots.get(0).size();
        }
        return 0;
    }


}
