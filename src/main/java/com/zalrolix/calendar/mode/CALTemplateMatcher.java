/*
 * Chooses a layout template for a calendar page after one photo slot is dropped, or after the
 * photos of two pages are combined, and pairs the old slots with the new template's slots.
 * matchRemovePage and matchMergePages each query candidate templates and build one
 * WDTemplateMatcherResult per template by pairing existing slots with template slots by distance.
 * They then sort the results by score in ascending order and keep the lowest in the shared result
 * field. matchMergePages also fills photos and extras, which applyPhotos reads together with
 * result to rebuild the target page. filterSlotsByOrientation and photoSize narrow the pairing to
 * template slots whose orientation fits the photo in a slot.
 */
package com.zalrolix.calendar.mode;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

/**
 * Holds the pages and intermediate lists of a match run in public fields, so each match call
 * overwrites the page fields left by the previous one.
 */
public class CALTemplateMatcher
{
    /**
     * Tags which page a slot or photo came from during a merge: MergeFrom for the source page,
     * MergeTo for the target page. Default is used for remove-mode relations or when no origin is
     * known.
     */
    public enum WDSlotRelationFromType
    {
        WDSlotRelationFromTypeDefault,
        WDSlotRelationFromTypeMergeFrom,
        WDSlotRelationFromTypeMergeTo
    };
    
    /**
     * Returns n! for n >= 1 but 0 for n <= 0, so factorial(0) is 0 rather than 1. The int result
     * overflows for n >= 13, since 13! exceeds Integer.MAX_VALUE.
     */
    public static int factorial(int n)
    {
        if (n <= 0) return 0;
        else if(n == 1)
            return 1;
        else
            return factorial(n-1)*n;
    }
    
    /**
     * One pairing of an existing slot (fromSlot) with a template slot (toSlot), plus the distance
     * between them from CALPhotoSlot.distanceTo. The full constructor sets relationType to
     * Default, and merge matching overwrites it afterwards.
     */
    public class WDSlotRelation
    {
        public CALPhotoSlot fromSlot;
        public CALPhotoSlot toSlot;
        public float distance;
        public WDSlotRelationFromType relationType;
        
        public WDSlotRelation(CALPhotoSlot _fromSlot, CALPhotoSlot _toSlot, float _distance)
        {
            this.fromSlot = _fromSlot;
            this.toSlot = _toSlot;
            this.distance = _distance;
            this.relationType = WDSlotRelationFromType.WDSlotRelationFromTypeDefault;
        }
        
        /**
         * Leaves both slots and relationType null and distance 0, so every field must be set
         * before the relation is scored.
         */
        public WDSlotRelation()
        {
            
        }
    };
    
    /**
     * Selects which formulas area, ratio and score apply: Merge for combining two pages, Remove
     * for laying out one page again after dropping a slot.
     */
    public enum WDTemplateMatchMode
    {
        WDTemplateMatchModeMerge,
        WDTemplateMatchModeRemove
    };
    
    /**
     * Candidate outcome for one template: the relations pairing existing slots with that
     * template's slots, plus penalty metrics derived from them. A lower score means a better fit,
     * because both match methods sort ascending and take the first entry.
     */
    public class WDTemplateMatcherResult
    {
        public WDTemplateMatchMode mode;
        public CALLayoutTemplate template;
        /**
         * Raw list of WDSlotRelation, created on the first addRelation call. The count and metric
         * methods iterate it without a null check, so addRelation must have run before they are
         * called.
         */
        public ArrayList relations;
        /**
         * Set true by addRelation. While it is false, area, ratio and distance return their cached
         * fields instead of reading relations.
         */
        public boolean computed;
        public float cachedArea;
        public float cachedRatio;
        public float cachedDistance;
        
        public void addRelation(WDSlotRelation relation)
        {
            if (relations == null) {
                relations = new ArrayList<WDSlotRelation>();
            }
            relations.add(relation);
            computed = true;
        }
        
        /**
         * Counts relations whose slot came from the source page; ratio, distance and score compare
         * this count with countMergeTo. Default relations are counted by neither method.
         */
        public int countMergeFrom()
        {
            int count = 0;
            
            for (WDSlotRelation relation : (ArrayList<WDSlotRelation>)relations) {
                if (relation.relationType == WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom)
                    count++;
            }
            
            return count;
        }
        
        public int countMergeTo()
        {
            int count = 0;
            
            for (WDSlotRelation relation : (ArrayList<WDSlotRelation>)relations) {
                if (relation.relationType == WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo)
                    count++;
            }
            
            return count;
        }
        
        /**
         * Multiplies together, over all relations, the larger slot area divided by the smaller
         * one. Identical sizes contribute a factor of 1, and any change in size makes the product
         * grow. For example, a 100x50 slot (area 5000) paired with a 50x50 slot (area 2500)
         * contributes 2. Merge and Remove share this formula, and any other mode yields 1.
         */
        public float area()
        {
            // Taken only while computed is false, that is, before any relation was added.
            // Otherwise the product is recomputed on every call and stored in cachedArea.
            if(!this.computed)
                return this.cachedArea;
            
            this.computed = true;
            switch (mode) {
                case WDTemplateMatchModeMerge:
                {
                    float area = 1.0f;
                    for (WDSlotRelation slotrelation : (ArrayList<WDSlotRelation>)(relations)) {
                        CALSlot fromSlot = (CALSlot)slotrelation.fromSlot;
                        CALSlot toSlot = (CALSlot)slotrelation.toSlot;
                        float fromArea = fromSlot.width * fromSlot.height;
                        float toArea = toSlot.width * toSlot.height;
                        // A zero-area slot is skipped instead of being divided by, so it leaves
                        // the product unchanged.
                        if (fromArea != 0.0F && toArea != 0.0F)
                        {
                            if (fromArea >= toArea)
                                area *= fromArea / toArea;
                            else if (fromArea < toArea)
                                area *= toArea / fromArea;
                        }
                    }
                    this.cachedArea = area;
                }
                    break;
                case WDTemplateMatchModeRemove:
                {
                    float area = 1.0f;
                    for (WDSlotRelation slotrelation : (ArrayList<WDSlotRelation>)(relations)) {
                        CALSlot fromSlot = (CALSlot)slotrelation.fromSlot;
                        CALSlot toSlot = (CALSlot)slotrelation.toSlot;
                        float fromArea = fromSlot.width * fromSlot.height;
                        float toArea = toSlot.width * toSlot.height;
                        if (fromArea != 0.0F && toArea != 0.0F)
                        {
                            if (fromArea >= toArea)
                                area *= fromArea / toArea;
                            else if (fromArea < toArea)
                                area *= toArea / fromArea;
                        }
                    }
                    this.cachedArea = area;
                }
                    break;
                default:
                    this.cachedArea = 1.0F;
                    break;
            }
            return cachedArea;
        }
        
        /**
         * Multiplies together, over all relations, the larger aspect ratio (width / height)
         * divided by the smaller one, so pairing more different shapes gives a larger penalty. In
         * Merge mode a factor is square-rooted when its relation is the only one of its type. For
         * example, pairing 200x100 (ratio 2) with 100x200 (ratio 0.5) gives 4, or 2 if it is the
         * sole MergeFrom relation.
         */
        public float ratio()
        {
            if(!this.computed)
                return this.cachedRatio;
            
            this.computed = true;
            switch (mode) {
                case WDTemplateMatchModeMerge:
                {
                    float ratio = 1.0f;
                    // Counted once before the loop, because each factor depends on how many
                    // relations share its type.
                    int mergeF = this.countMergeFrom();
                    int mergeT = this.countMergeTo();
                    for (WDSlotRelation slotrelation : (ArrayList<WDSlotRelation>)(relations)) {
                        CALSlot fromSlot = (CALSlot)slotrelation.fromSlot;
                        CALSlot toSlot = (CALSlot)slotrelation.toSlot;
                        float fromRatio = fromSlot.width / fromSlot.height;
                        float toRatio = toSlot.width / toSlot.height;
                        if (fromRatio != 0.0F && toRatio != 0.0F)
                        {
                            float factor = 1.0f;
                            if (fromRatio >= toRatio)
                                factor = fromRatio / toRatio;
                            else if (fromRatio < toRatio)
                                factor = toRatio / fromRatio;
                            
                            switch (slotrelation.relationType) {
                                case WDSlotRelationFromTypeMergeFrom:
                                {
                                    if (mergeF == 1)  {
                                        factor = (float) Math.sqrt(factor);
                                    }
                                }
                                    break;
                                case WDSlotRelationFromTypeMergeTo:
                                {
                                    if (mergeT == 1)  {
                                        factor = (float) Math.sqrt(factor);
                                    }
                                }
                                    break;
                                // Default relations keep the full factor with no square root.
                                default:
                                    break;
                            }
                            
                            ratio *= factor;
                        }
                    }
                    this.cachedRatio = ratio;
                }
                    break;
                // Remove mode applies the plain factor to every relation, with no square root.
                case WDTemplateMatchModeRemove:
                {
                    float ratio = 1.0f;
                    for (WDSlotRelation slotrelation : (ArrayList<WDSlotRelation>)(relations)) {
                        CALSlot fromSlot = (CALSlot)slotrelation.fromSlot;
                        CALSlot toSlot = (CALSlot)slotrelation.toSlot;
                        float fromRatio = fromSlot.width / fromSlot.height;
                        float toRatio = toSlot.width / toSlot.height;
                        if (fromRatio != 0.0F && toRatio != 0.0F)
                        {
                            float factor = 1.0f;
                            if (fromRatio >= toRatio)
                                factor = fromRatio / toRatio;
                            else if (fromRatio < toRatio)
                                factor = toRatio / fromRatio;
                            
                            ratio *= factor;
                        }
                    }
                    this.cachedRatio = ratio;
                }
                    break;
                default:
                    this.cachedRatio = 1.0F;
                    break;
            }
            return cachedRatio;
        }
        
        /**
         * Sums the relation distances, scaling by 0.2 the distances on the side with fewer
         * relations, so moving the smaller page's slots weighs less. For example, one MergeFrom at
         * distance 50 and three MergeTo at 10 each give 50 * 0.2 + 30 = 40. In Remove mode every
         * relation is Default, so every distance counts in full.
         */
        public float distance()
        {
            if(!this.computed)
                return this.cachedDistance;
            
            int mergeF = this.countMergeFrom();
            int mergeT = this.countMergeTo();
            
            float tmpdistance = 0.0F;
            for (WDSlotRelation relation : (ArrayList<WDSlotRelation>)(relations)) {
                float distance = relation.distance;
                switch (relation.relationType) {
                    case WDSlotRelationFromTypeMergeFrom:
                    {
                        // A tie goes to the source side: when mergeF equals mergeT, only the
                        // MergeFrom distances are scaled.
                        if (mergeF <= mergeT) {
                            distance = distance * 0.2F;
                        }
                    }
                        break;
                    case WDSlotRelationFromTypeMergeTo:
                    {
                        if (mergeT < mergeF) {
                            distance = distance * 0.2F;
                        }
                    }
                        break;
                        
                    default:
                        break;
                }
                tmpdistance += distance;
            }
            this.cachedDistance = tmpdistance;
            return cachedDistance;
        }
        
        /**
         * Combines the metrics into one penalty, where lower is better. In Merge mode, exactly two
         * relations use ratio alone. When both sides contribute more than one slot, the area
         * product is added in full; otherwise its square root is added. Distance is weighted by 10
         * in both of those cases. Remove and any other mode use sqrt(ratio) * distance^2; for
         * example, ratio 4 and distance 3 give 2 * 9 = 18.
         */
        public float score()
        {
            switch (mode) {
                case WDTemplateMatchModeMerge:
                {
                    if (relations.size() == 2) {
                        return ratio();
                    } else if (countMergeFrom() > 1 && countMergeTo() > 1) {
                        return ratio() + area() + distance() * 10.f;
                    } else {
                        return (float) (ratio() + Math.sqrt(area()) + distance()*10.f);
                    }
                }
                case WDTemplateMatchModeRemove:
                {
                    double ret = Math.sqrt(ratio()) * Math.pow(distance(), 2.0f);
                    return (float)ret;
                }
                default:
                {
                    double ret = Math.sqrt(ratio()) * Math.pow(distance(), 2.0f);
                    return (float)ret;
                }
            }
        }
        
        /**
         * Returns the toSlot label of the first relation that has the given type and whose
         * fromSlot label equals slotlabel, ignoring case. Returns null when none matches.
         * applyPhotos uses this to move a photo from its old slot to its template slot.
         */
        public String findMatchedSlotId(String slotlabel, WDSlotRelationFromType type)
        {
            for (WDSlotRelation relation: (ArrayList<WDSlotRelation>)(relations)) {
                if (relation.relationType == type) {
                    if (relation.fromSlot.label.equalsIgnoreCase(slotlabel)) {
                        return relation.toSlot.label;
                    }
                }
            }
            return null;
        }
    };
    
    /**
     * Pairs a slot with the page tag it came from, so slots of both pages can be sorted and
     * matched in one list.
     */
    public class WDPhotoSlotExtra
    {
        public CALPhotoSlot slot;
        public WDSlotRelationFromType relationType;
    };
    
    /**
     * Copies of the surviving photos of both pages, each tagged with its origin; filled by
     * matchMergePages and read by applyPhotos.
     */
    public ArrayList photos;
    /**
     * One WDPhotoSlotExtra per entry in photos, in the same order, holding the slot that photo
     * occupies on its own page.
     */
    public ArrayList extras;
    
    public CALPage primaryPage;
    public CALPage sourcePage;
    public CALPage targetPage;
    /**
     * Slots of primaryPage left after excluding excludedSlotId. The two-slot search encodes
     * positions in this list.
     */
    public ArrayList slots;
    /**
     * Lowest-scoring candidate of the latest match that produced one; applyPhotos applies its
     * template and relations.
     */
    public WDTemplateMatcherResult result;
    public String excludedSlotId;
    
    public CALTemplateMatcher()
    {
        
    }
    
    /**
     * Finds the template that best fits primaryPage once the slot labelled excludedSlotId is
     * dropped. With one slot left, the maker's default page template is the only candidate;
     * otherwise it queries templates with that many photos for the page type and layout mode. It
     * pairs each candidate's slots with the remaining slots, then stores the lowest-scoring result
     * in result and returns it.
     */
    public WDTemplateMatcherResult matchRemovePage(String excludedSlotId, CALPage primaryPage, CALPhotoBook.CALBookType maker)
    {
        this.primaryPage = primaryPage;
        
        // Both page fields point at the one page, so that filterSlotsByOrientation, which looks
        // slots up on sourcePage and targetPage, can find the photo in each slot.
        this.sourcePage = primaryPage;
        this.targetPage = primaryPage;
        // Dereferences the template so that a page without one fails here with a
        // NullPointerException; the returned class is discarded.
        primaryPage.getTemplate().getClass();
        
        this.excludedSlotId = excludedSlotId;
        this.slots = new ArrayList<CALPhotoSlot>();
        
        if (primaryPage.getPhotoSlots() != null && !primaryPage.getPhotoSlots().isEmpty()) {
            for (CALPhotoSlot slot: primaryPage.getPhotoSlots()) {
                // Label comparison ignores case, and every slot whose label matches is skipped.
                if (excludedSlotId.equalsIgnoreCase(slot.label)) {
                    continue;
                }
                slots.add(slot);
            }
        }
        
        ArrayList templates = new ArrayList<CALLayoutTemplate>();
        
        if (this.slots.size() == 1) {
            CALLayoutTemplate template = CALLayoutTemplateManager.getInstance().getDefaultPageTemplate(maker);
            templates.add(template);
        } else {
            boolean iscustom = false;
            CALPhotoBook curBook = CALPhotoBookManager.getInstance().currentBook;
            // Square books query with a first argument of 1, all other books with 0.
            if (curBook != null && curBook.isSquareBook()) {
                iscustom = true;
            }
            templates = CALLayoutTemplateManager.getInstance().queryTemplatesByPhotoCount(iscustom ? 1 : 0, this.slots.size(), this.primaryPage.getTemplate().pageType, this.primaryPage.layoutMode);
        }
        
        ArrayList results = new ArrayList();
        for (CALLayoutTemplate template: (ArrayList<CALLayoutTemplate>)templates) {
            WDTemplateMatcherResult ret = this.new WDTemplateMatcherResult();
            
            ret.mode = WDTemplateMatchMode.WDTemplateMatchModeRemove;
            ret.template = template;
            
            
            // Shallow copy of the template's slot list, so the greedy branch can remove claimed
            // slots without altering the template's own list.
            final ArrayList copyslots = (ArrayList) template.getPhotoSlots(this.primaryPage.layoutMode).clone();
            // With exactly two slots, every one-to-one assignment is tried instead of the greedy
            // one. relativeSet then holds {0, 1, 10, 11}. The loop below runs factorial(2) = 2
            // times and yields {0, 11} (each slot to the template slot with the same index) and
            // {1, 10} (crossed).
            if (this.slots.size() == 2) {
                
                // pairs are encoded as fromIndex * 10 + toIndex
                int n = this.slots.size();
                ArrayList relativeSet = new ArrayList();
                for (int i = 0; i < n; i++) {
                    for (int j = 0; j < n; j++) {
                        relativeSet.add(i * 10 + j);
                    }
                }
                
                ArrayList sets = new ArrayList();
                // Each pass builds one assignment by adding every pair that reuses neither a slot
                // nor a template slot, unless earlier sets already cover the partial set too
                // often. In the second pass, 0 is added but then withdrawn, because {0, 11}
                // already holds it and factorial(1) = 1. Then 1 and 10 are added and kept, giving
                // {1, 10}.
                for (int i = 0; i < factorial(n); i++) {
                    
                    ArrayList set = new ArrayList();
                    
                    for (int j = 0; j < n; j++) {
                        
                        
                        for (Object object : relativeSet) {
                            
                            int m = ((Integer)object) / 10;
                            int pm = ((Integer)object) % 10;
                            
                            boolean already = false;
                            for (Object value : set ) {
                                
                                int slotNumber = (Integer)value;
                                int n1 = slotNumber / 10;
                                int n2 = slotNumber % 10;
                                
                                // A pair conflicts when it reuses a slot already in the set (n1 ==
                                // m) or a template slot already in the set (n2 == pm).
                                if (n1 == m || pm == n2) {
                                    
                                    already = true;
                                    break;
                                }
                            }
                            if (!already) {
                                set.add((Integer)object);
                                
                                if (sets.size() != 0) {
                                    
                                    int ns = ((ArrayList)sets.get(0)).size();
                                    
                                    int eqns = 0;
                                    for (ArrayList listobject:  (ArrayList<ArrayList>)sets) {
                                        
                                        boolean missing = false;
                                        for (Object value : set ) {
                                            
                                            if (!listobject.contains(value)) {
                                                
                                                missing = true;
                                                break;
                                            }
                                        }
                                        if (!missing) {
                                            eqns++;
                                        }
                                    }
                                    
                                    // factorial(ns - set.size()) counts how many ways the partial
                                    // set can still be completed. Once the earlier sets contain
                                    // that many supersets of it, the new pair is withdrawn. For a
                                    // full set the bound is factorial(0), which returns 0, so eqns
                                    // > 0 alone decides.
                                    if (eqns >= factorial(ns - set.size()) && eqns > 0) {
                                        
                                        set.remove((Integer)object);
                                    }
                                }
                            }
                        }
                    }
                    
                    sets.add(set);
                }
                
                
                // Keeps the assignment with the smallest total distance. The strict < keeps the
                // earlier set on a tie, so the straight pairing wins over the crossed one.
                float ndistance = Float.MAX_VALUE;
                ArrayList setn = null;
                for (ArrayList list: (ArrayList<ArrayList>)sets) {
                    
                    float dis = 0.0f;
                    for (Object object : list) {
                        
                        int n1 = (Integer)object / 10;
                        int n2 = (Integer)object % 10;
                        
                        dis += ((CALPhotoSlot)slots.get(n1)).distanceTo((CALPhotoSlot)copyslots.get(n2));
                    }
                    
                    if (dis < ndistance) {
                        
                        ndistance = dis;
                        setn = list;
                    }
                }
                
                // Relations are rebuilt from the chosen set so that each one carries its own
                // distance.
                for (Object object : setn) {
                    
                    int n1 = (Integer)object / 10;
                    int n2 = (Integer)object % 10;
                    
                    CALPhotoSlot frslot = (CALPhotoSlot)slots.get(n1);
                    CALPhotoSlot toslot = (CALPhotoSlot)copyslots.get(n2);
                    float distance = frslot.distanceTo(toslot);
                    ret.addRelation(new WDSlotRelation(frslot, toslot, distance));
                }
            } else {
                // Otherwise pairing is greedy. Slots are ordered by their closest distance to a
                // template slot of matching orientation, then each in turn takes the nearest
                // still-free template slot of any orientation.
                ArrayList temp2 = new ArrayList();
                temp2.addAll(slots);
                
                // The sort finishes before any template slot is claimed, so every slot is ranked
                // against the full copied list.
                Collections.sort(temp2, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        CALPhotoSlot ls = (CALPhotoSlot)lhs;
                        CALPhotoSlot rs = (CALPhotoSlot)rhs;
                        
                        ArrayList copyslots1 = filterSlotsByOrientation((ArrayList<CALPhotoSlot>)copyslots, ls);
                        
                        ArrayList copyslots2 = filterSlotsByOrientation((ArrayList<CALPhotoSlot>)copyslots, rs);
                        
                        float minLs= Float.MAX_VALUE;
                        float minRs= Float.MAX_VALUE;
                        for (CALPhotoSlot copyslot : (ArrayList<CALPhotoSlot>)copyslots1) {
                            float tempL = ls.distanceTo(copyslot);
                            if (tempL < minLs) {
                                
                                minLs = tempL;
                            }
                        }
                        for (CALPhotoSlot copyslot21 : (ArrayList<CALPhotoSlot>)copyslots2) {
                            float tempR = rs.distanceTo(copyslot21);
                            if (tempR < minRs) {
                                
                                minRs = tempR;
                            }
                        }
                        if (minLs == minRs) {
                            return 0;
                        } else if (minLs < minRs) {
                            return -1;
                        }
                        return 1;
                    }
                });
                
                for (CALPhotoSlot slot: (ArrayList<CALPhotoSlot>)temp2) {
                    float distance = Float.MAX_VALUE;
                    CALPhotoSlot minslot = null;
                    // When no template slot is left, minslot stays null and distance stays
                    // Float.MAX_VALUE, and that relation is still added.
                    for (CALPhotoSlot copyslot : (ArrayList<CALPhotoSlot>)copyslots) {
                        float temp = slot.distanceTo(copyslot);
                        if (temp < distance) {
                            distance = temp;
                            minslot = copyslot;
                        }
                    }
                    CALPhotoSlot frslot = slot;
                    CALPhotoSlot toslot = minslot;
                    ret.addRelation(new WDSlotRelation(frslot, toslot, distance));
                    // Removing the claimed slot keeps each template slot matched at most once per
                    // candidate.
                    copyslots.remove(toslot);
                }
            }
            results.add(ret);
        }
        
        // Sorts ascending by score, so the first entry carries the lowest penalty. score is
        // recomputed on every comparison.
        Collections.sort(results, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                WDTemplateMatcherResult ls = (WDTemplateMatcherResult)lhs;
                WDTemplateMatcherResult rs = (WDTemplateMatcherResult)rhs;
                
                if (ls.score() - rs.score() < 0.0f) {
                    return -1;
                } else if (ls.score() - rs.score() > 0.0f) {
                    return 1;
                }
                return 0;
            }
        });
        
        
        // Needs at least one candidate template, since get(0) throws on an empty list.
        this.result = (WDTemplateMatcherResult)results.get(0);
        
        Log.d("CALTemplateMatcher", String.format(Locale.getDefault(), "Ret_remove--->templateid=%s, norm=%f, distance=%f, area=%f, ratio=%f", this.result.template.templateId, this.result.score(), this.result.distance(), this.result.area(), this.result.ratio()));
        
        return this.result;
    }
    
    /**
     * Merges the photos of sourcePage into targetPage. A photo present on both pages is reduced to
     * one copy, and the remaining photos are tagged with their page of origin in photos and
     * extras. If every remaining photo is from the source, targetPage takes the source template
     * and those photos at once. Otherwise it scores candidate templates for the combined count and
     * stores the best in result for applyPhotos. Returns this.result, which is left unchanged
     * unless candidates were scored.
     */
    public WDTemplateMatcherResult matchMergePages(CALPage sourcePage, CALPage targetPage)
    {
        this.sourcePage = sourcePage;
        this.targetPage = targetPage;
        targetPage.getTemplate().getClass();
        
        ArrayList sourcephotos2 = this.sourcePage.photos;
        ArrayList targetPhotos2 = this.targetPage.photos;
        
        // Iterating copies keeps the loops independent of the removals made on the pages below.
        ArrayList sourcephotos = new ArrayList();
        for (CALPhoto copyphoto : (ArrayList<CALPhoto>)sourcephotos2) {
            CALPhoto temp = copyphoto.copy();
            sourcephotos.add(temp);
        }
        
        ArrayList targetPhotos = new ArrayList();
        for (CALPhoto copyphoto2 : (ArrayList<CALPhoto>)targetPhotos2) {
            CALPhoto temp2 = copyphoto2.copy();
            
            targetPhotos.add(temp2);
        }
        
        for (CALPhoto photo : (ArrayList<CALPhoto>)sourcephotos) {
            
            for (CALPhoto photo2 : (ArrayList<CALPhoto>)targetPhotos) {
                
                // Only photos whose ids match ignoring case, meaning the same photo on both pages,
                // are handled; each such pair loses one copy.
                if (!photo.photoId.equalsIgnoreCase(photo2.photoId)) {
                    continue;
                }
                PhotoEditHelperBase.ImageMeta imedata1 = photo.imageMeta;
                PhotoEditHelperBase.ImageMeta imedata2 = photo2.imageMeta;
                
                
                //face
                boolean isfaced = photo.findPhotoItem()!=null && photo.findPhotoItem().faceResult!=null && photo.findPhotoItem().faceResult.getTotalFace()!=null;
                boolean isfaced2 = photo2.findPhotoItem()!=null && photo2.findPhotoItem().faceResult!=null && photo2.findPhotoItem().faceResult.getTotalFace()!=null;
                                
                // isPortraitType is true when the photo has a relative imageMeta that is not the
                // default placement.
                boolean isPortraitType = (imedata1 != null && !imedata1.isDefaultValue(true));
                boolean isPortraitType2 = (imedata2 != null && !imedata2.isDefaultValue(true));
                
                // When exactly one copy has non-default image meta, the copy with default meta is
                // removed from its own page, so the edited placement survives. When both or
                // neither have it, the target's copy is removed and the source's copy is kept. For
                // example, an edited source copy and an untouched target copy leave only the
                // source copy.
                if((isPortraitType || isPortraitType2) && (!isPortraitType || !isPortraitType2))
                {
                    if(!isPortraitType)
                    {
                        this.sourcePage.removePhotoById(photo.photoId);
                    }
                    else if(!isPortraitType2)
                    {
                        this.targetPage.removePhotoById(photo2.photoId);
                        
                    }
                }
                else
                {
                    
                    this.targetPage.removePhotoById(photo2.photoId);
                }
            }
        }
        
        // Source photos come first, tagged MergeFrom, followed by target photos tagged MergeTo.
        // Later steps rely on the tag to know which page's slot a photo refers to.
        ArrayList tmp2 = new ArrayList();
        for (CALPhoto tempphoto : this.sourcePage.photos) {
            
            CALPhoto temp = tempphoto.copy();
            temp.slotRelationFromType = WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom;
            tmp2.add(temp);
        }
        
        for (CALPhoto tempphoto : this.targetPage.photos) {
            
            CALPhoto temp = tempphoto.copy();
            temp.slotRelationFromType = WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo;
            tmp2.add(temp);
        }
        
        this.photos = tmp2;
        
        ArrayList tmp = new ArrayList();
        // Each photo's slot is looked up on its own page by slotName.
        for (CALPhoto srcphoto : (ArrayList<CALPhoto>)this.photos) {
            
            CALTemplateMatcher.WDPhotoSlotExtra slotextra = null;
            
            switch (srcphoto.slotRelationFromType) {
                case WDSlotRelationFromTypeMergeFrom:
                {
                    CALPhotoSlot slot = this.sourcePage.getPhotoSlot(srcphoto.slotName);
                    slotextra = this.new WDPhotoSlotExtra();
                    slotextra.slot = slot;
                    slotextra.relationType = srcphoto.slotRelationFromType;
                }
                    break;
                case WDSlotRelationFromTypeMergeTo:
                {
                    CALPhotoSlot slot = this.targetPage.getPhotoSlot(srcphoto.slotName);
                    slotextra = this.new WDPhotoSlotExtra();
                    slotextra.slot = slot;
                    slotextra.relationType = srcphoto.slotRelationFromType;
                }
                    break;
                default:
                    break;
            }
            
            if (slotextra !=null) {
                tmp.add(slotextra);
            }
        }
        this.extras = tmp;
        
        // samesource ends true only when there are at least two photos and all of them share one
        // tag. A single photo or an empty list leaves it false.
        boolean samesource = false;
        
        WDSlotRelationFromType relationtype = WDSlotRelationFromType.WDSlotRelationFromTypeDefault;
        for (CALPhoto photo : (ArrayList<CALPhoto>)this.photos) {
            if (relationtype == WDSlotRelationFromType.WDSlotRelationFromTypeDefault) {
                relationtype = photo.slotRelationFromType;
            } else {
                if (relationtype != photo.slotRelationFromType) {
                    samesource = false;
                    break;
                }
                samesource = true;
            }
        }
        
        // All photos carry MergeFrom only when the target has none left, so the target takes over
        // the source template and the photos keep their slot names. result is not recomputed in
        // this case.
        if (samesource && relationtype == WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom) {
            
            this.targetPage.applyTemplate(this.sourcePage.getTemplate());
            this.targetPage.clearSlotCaches();
            this.targetPage.clearAllPhotos();
            
            for (CALPhoto photo : (ArrayList<CALPhoto>)this.photos) {
                CALPhoto tPhoto = photo.copy();
                
                tPhoto.slotName = photo.slotName;
                
                this.targetPage.addPhotoToPage(tPhoto);
            }
        }
        
        // When every photo is MergeTo, neither branch runs and both pages stay as the duplicate
        // removal left them.
        if (!samesource) {
            
            ArrayList templates = new ArrayList();
            boolean iscustom = false;
            CALPhotoBook curBook = CALPhotoBookManager.getInstance().currentBook;
            if (curBook != null && curBook.isSquareBook()) {
                iscustom = true;
            }
            templates = CALLayoutTemplateManager.getInstance().queryTemplatesByPhotoCount(iscustom ? 1 : 0, this.photos.size(), this.targetPage.getTemplate().pageType, this.targetPage.layoutMode);
            
            int landscapePhotos = 0;
            int portraits = 0;
            // Photos are classed by their displayed size from photoSize. width >= height counts as
            // landscape, which includes squares, and a photo with an unknown size is counted in
            // neither group.
            for (CALPhoto photo : (ArrayList<CALPhoto>)this.photos) {
                
                WDSlotRelationFromType fromType = photo.slotRelationFromType;
                
                SizeF photoSize = CALTemplateMatcher.photoSize(photo);
                if (photoSize.width <= 0.0F || photoSize.height <=0.0F) {
                    // invalid photo;
                    continue;
                }
                
                if (photoSize.width >= photoSize.height) {
                    landscapePhotos++;
                    continue;
                }
                portraits++;
            }
            
            ArrayList tempList = new ArrayList();
            // Keeps templates with at least as many landscape slots, and at least as many portrait
            // slots, as there are photos of each kind. For example, two landscape photos and one
            // portrait photo reject a template with three landscape slots. If no template
            // qualifies, the whole queried list is kept.
            for (CALLayoutTemplate template : (ArrayList<CALLayoutTemplate>)templates) {
                
                int dimension = 0;
                int dimension2 = 0;
                ArrayList slots = template.getPhotoSlots(this.targetPage.layoutMode);
                if (slots != null) {
                    for (CALPhotoSlot slot : (ArrayList<CALPhotoSlot>)slots ) {
                        if (slot.width >= slot.height) {
                            dimension++;
                        } else {
                            dimension2++;
                        }
                    }
                }
                
                if (dimension >= landscapePhotos && dimension2 >= portraits) {
                    tempList.add(template);
                }
            }
            
            if (tempList.size() > 0) {
                templates = tempList;
            }
            
            ArrayList results = new ArrayList();
            for (CALLayoutTemplate template : (ArrayList<CALLayoutTemplate>)templates) {
                
                
                // Lists every slot of both pages tagged with its page, source first; it is used
                // only to confirm each extra's tag below.
                ArrayList slotsupdater = new ArrayList();
                ArrayList slots = this.sourcePage.getPhotoSlots();
                if (slots != null) {
                    for (CALPhotoSlot slot : (ArrayList<CALPhotoSlot>)slots) {
                        CALTemplateMatcher.WDPhotoSlotExtra slotrr = this.new WDPhotoSlotExtra();
                        slotrr.slot = slot;
                        slotrr.relationType = WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom;
                        slotsupdater.add(slotrr);
                    }
                }
                
                
                ArrayList temp = new ArrayList();
                ArrayList slots2 = this.targetPage.getPhotoSlots();
                if (slots2 != null) {
                    for (CALPhotoSlot slot : (ArrayList<CALPhotoSlot>)slots2) {
                        CALTemplateMatcher.WDPhotoSlotExtra slotrr = this.new WDPhotoSlotExtra();
                        slotrr.slot = slot;
                        slotrr.relationType = WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo;
                        temp.add(slotrr);
                    }
                }
                slotsupdater.addAll(temp);
                
                WDTemplateMatcherResult ret = this.new WDTemplateMatcherResult();
                ret.mode = WDTemplateMatchMode.WDTemplateMatchModeMerge;
                ret.template = template;
                
                ArrayList
                srcslots = this.sourcePage.getPhotoSlots();
                ArrayList
                trgslots = this.targetPage.getPhotoSlots();
                // A fresh shallow copy per template, so claimed slots are removed from this
                // candidate's list only.
                ArrayList copyslots = (ArrayList) template.getPhotoSlots(this.targetPage.layoutMode).clone();
                
                // extras sorted by their closest distance to a template slot of matching orientation
                ArrayList updateslots = new ArrayList();
                updateslots.addAll(this.extras);
                
                Collections.sort(updateslots, new Comparator() {
                    @Override
                    public int compare(Object lhs, Object rhs) {
                        WDPhotoSlotExtra ls = (WDPhotoSlotExtra)lhs;
                        WDPhotoSlotExtra rs = (WDPhotoSlotExtra)rhs;
                        CALPhotoSlot lslot = ls.slot;
                        CALPhotoSlot rslot = rs.slot;
                        
                        ArrayList rslots = filterSlotsByOrientation((ArrayList<CALPhotoSlot>)copyslots, lslot);
                        ArrayList rslots2 = filterSlotsByOrientation((ArrayList<CALPhotoSlot>)copyslots, rslot);
                        
                        float minLs= Float.MAX_VALUE;
                        float minRs= Float.MAX_VALUE;
                        
                        // An extra with a null slot keeps Float.MAX_VALUE as its minimum, so it
                        // sorts last.
                        if (ls.slot != null) {
                            float tempL = Float.MAX_VALUE;
                            
                            for (CALPhotoSlot rslot2 : (ArrayList<CALPhotoSlot>)rslots) {
                                float temp22 = ls.slot.distanceTo(rslot2);
                                if(temp22 < tempL) tempL = temp22;
                            }
                            minLs = tempL;
                        }
                        if (rs.slot != null) {
                            float tempR = Float.MAX_VALUE;
                            for (CALPhotoSlot rslot2 : (ArrayList<CALPhotoSlot>)rslots2) {
                                float temp22 = rs.slot.distanceTo(rslot2);
                                if(temp22 <tempR) tempR = temp22;
                            }
                            minRs = tempR;
                        }
                        if (minLs == minRs) {
                            return 0;
                        } else if (minLs < minRs) {
                            return -1;
                        }
                        return 1;
                    }
                });
                
                for (WDPhotoSlotExtra dic : (ArrayList<WDPhotoSlotExtra>)updateslots) {
                    boolean frommerge = false;
                    boolean tomerge = false;
                    for (Object object : slotsupdater) {
                        
                        WDPhotoSlotExtra tempslot = (WDPhotoSlotExtra)object;
                        
                        // Requires both the same slot and the same page tag. With no match, the
                        // relation type stays Default, which ratio and distance treat as belonging
                        // to neither side.
                        if ( tempslot.slot.equals(dic.slot) && tempslot.relationType == dic.relationType) {
                            
                            WDSlotRelationFromType tempType = tempslot.relationType;
                            if (tempType  == WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom) {
                                frommerge = true;
                            } else {
                                tomerge = true;
                            }
                            break;
                        }
                    }
                    WDSlotRelationFromType relationtype2 = WDSlotRelationFromType.WDSlotRelationFromTypeDefault;
                    if (frommerge) {
                        relationtype2 = WDSlotRelationFromType.WDSlotRelationFromTypeMergeFrom;
                    }
                    
                    if (tomerge) {
                        relationtype2 = WDSlotRelationFromType.WDSlotRelationFromTypeMergeTo;
                    }
                    
                    CALPhotoSlot filter = dic.slot;
                    
                    float distance = Float.MAX_VALUE;
                    
                    CALPhotoSlot minslot = null;
                    
                    
                    // Only template slots whose orientation fits the photo in this slot are
                    // considered, falling back to all remaining ones when none fit. The chosen
                    // slot is then removed so later extras cannot take it.
                    ArrayList mslots2 = this.filterSlotsByOrientation(copyslots, filter);
                    
                    for (CALPhotoSlot slot : (ArrayList<CALPhotoSlot>)mslots2) {
                        float temp2 = filter.distanceTo(slot);
                        
                        if (temp2 < distance) {
                            distance = temp2;
                            minslot = slot;
                        }
                    }
                    
                    WDSlotRelation relation = this.new WDSlotRelation(filter, minslot, distance);
                    
                    relation.relationType = relationtype2;
                    
                    ret.addRelation(relation);
                    copyslots.remove(minslot);
                }
                results.add(ret);
            }
            
            Collections.sort(results, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    WDTemplateMatcherResult ls = (WDTemplateMatcherResult)lhs;
                    WDTemplateMatcherResult rs = (WDTemplateMatcherResult)rhs;
                    
                    if (ls.score() - rs.score() < 0.0f) {
                        return -1;
                    } else if (ls.score() - rs.score() > 0.0f) {
                        return 1;
                    }
                    return 0;
                }
            });
            // Null when no template was queried, so callers have to handle a null result.
            this.result = (results.size() > 0 ? (WDTemplateMatcherResult)results.get(0) : null);
        }
        
        return this.result;
    }
    
    /**
     * Returns the photo's pixel size as displayed. Width and height are swapped when the imageMeta
     * rotation is within 0.01 of pi/2 or 3*pi/2 radians; for example, a 4000x3000 image rotated by
     * pi/2 yields 3000x4000. Returns 0x0 when either dimension is unknown or not positive.
     */
    public static SizeF photoSize(CALPhoto photo)
    {
        int pixelWidth= 0;
        int pixelHeight= 0;
        
        // Any exception while reading the photo item is logged and leaves the size unknown. This
        // includes the NullPointerException from a null photo or a missing item.
        try {
            
            pixelWidth = photo.findPhotoItem().imageWidth;
            pixelHeight =  photo.findPhotoItem().imageHeight;
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        
        
        // -1 marks an unknown size, replaced only when both pixel dimensions are positive.
        float fpixsizeWidth = -1;
        float fpixsizeHeight = -1;
        
        if (pixelWidth > 0 && pixelHeight > 0) {
            fpixsizeWidth = (float)pixelWidth;
            fpixsizeHeight = (float)pixelHeight;
        }
        
        boolean rotated = false;
        if (photo != null) {
            PhotoEditHelperBase.ImageMeta imeta = photo.imageMeta;
            if (imeta != null) {
                
                // Rotation is compared in radians, with a 0.01 tolerance for each quarter turn
                // that swaps the sides.
                if (Math.abs(imeta.rotation - Math.PI / 2) < 0.01f ||
                    Math.abs(imeta.rotation - Math.PI / 2*3) < 0.01f) {
                    rotated = true;
                }
            }
        }
        
        if (fpixsizeWidth != -1.0F && fpixsizeHeight != -1.0F)
        {
            if(rotated)
                return new SizeF(fpixsizeHeight, fpixsizeWidth);
            
            return new SizeF(fpixsizeWidth, fpixsizeHeight);
        }
        
        return new SizeF(0.0F, 0.0F);
    }
    
    /**
     * Returns the members of slots whose orientation matches the photo placed in slot: landscape
     * or square photos keep slots with width >= height, and portrait photos keep slots with width
     * < height. The photo is found by looking slot up on sourcePage first, then on targetPage.
     * When the photo's size is unknown or no slot matches, the input list itself is returned, not
     * a copy.
     */
    public ArrayList filterSlotsByOrientation(ArrayList slots, CALPhotoSlot slot)
    {
        CALPage tempPage = null;
        
        ArrayList sourceslots = this.sourcePage.getPhotoSlots();
        ArrayList targetslots = this.targetPage.getPhotoSlots();
        
        if (sourceslots != null && sourceslots.contains(slot)) {
            tempPage = this.sourcePage;
        } else if (targetslots != null && targetslots.contains(slot)) {
            tempPage = this.targetPage;
        }
        
        SizeF tPhotoSize = new SizeF(0.0F,0.0F);
        
        if (tempPage != null) {
            
            CALPhoto tphoto = tempPage.findPhotoBySlot(slot.label);
            tPhotoSize = CALTemplateMatcher.photoSize(tphoto);
        }
        
        ArrayList slotarray = new ArrayList();
        // photoSize returns either positive dimensions or 0x0, so this holds exactly when no size
        // was read, including when the slot is on neither page.
        if (tPhotoSize.width <= 0.0F && tPhotoSize.height <= 0.0F) {
            return slots;
        }
        else
        {
            Iterator itr = slots.iterator();
            while(itr.hasNext())
            {
                CALSlot tslot = (CALPhotoSlot)itr.next();
                if (tPhotoSize.width >= tPhotoSize.height){
                    if (tslot.width >= tslot.height) {
                        slotarray.add(tslot);
                    }
                    
                } else if (tPhotoSize.width < tPhotoSize.height) {
                    if (tslot.width < tslot.height) {
                        slotarray.add(tslot);
                    }
                    
                }
            }
        }
        
        if (slotarray.size() > 0) {
            return slotarray;
        }
        
        return slots;
    }
    
    /**
     * Rebuilds targetPage from the last merge. It applies result's template, empties the page,
     * then adds back every photo in photos under the template slot that its old slot was matched
     * to. It needs result and photos, which in this class are both set only by matchMergePages. A
     * photo whose slot had no match gets a null slotName.
     */
    public void applyPhotos()
    {
        this.targetPage.applyTemplate(this.result.template);
        this.targetPage.clearSlotCaches();
        this.targetPage.clearAllPhotos();
        
        ArrayList srcPhotos = this.photos;
        ArrayList photos2 = new ArrayList();
        for (CALPhoto photo : (ArrayList<CALPhoto>)srcPhotos) {
            String slotid = photo.slotName;
            WDSlotRelationFromType relationtype = photo.slotRelationFromType;
            
            // The lookup uses the photo's origin tag because merge relations carry MergeFrom or
            // MergeTo. The stored entry's tag is then reset to Default before copying, so photos
            // no longer holds origin tags after this call.
            String uslotid = this.result.findMatchedSlotId(slotid, relationtype);
            photo.slotRelationFromType =  WDSlotRelationFromType.WDSlotRelationFromTypeDefault;
            CALPhoto tempPhoto = photo.copy();
            tempPhoto.slotName = uslotid;
            photos2.add(tempPhoto);
        }
        
        for (CALPhoto photo : (ArrayList<CALPhoto>)photos2) {
            photo.useFaceInfo = true;
            // Edit info is set up only when the photo item exists, from its uri and pixel size.
            // Face information is enabled for every photo either way.
            if(photo.findPhotoItem() != null){
                this.targetPage.initPhotoEditInfoSimple(photo.slotName, photo, new PhotoEditHelperBase.BitmapObject(photo.findPhotoItem()==null?"": photo.findPhotoItem().uri,photo.findPhotoItem().imageWidth,photo.findPhotoItem().imageHeight));
            }
            this.targetPage.addPhotoToPage(photo);
        }
        this.targetPage.notifyBookChanged();
    }

}
