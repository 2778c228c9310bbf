/*
 * Holds one overlay image's settings, read from a JSON object by the static fromJson factories:
 * URLs, edge positions and offsets, margins, free-transform areas and preview entries. The
 * one-argument factory does all the parsing and also derives three rectangles: the raw edges, the
 * edges moved by their offsets, and the moved edges expressed relative to the raw box. The
 * three-argument factory calls it first and then, when utd_url is set, rebuilds url from a
 * repository URL and the template's subtype. The source JSON object is kept in json.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynamicOverlay implements Serializable {
  public String alias = "";
  public String url = "";
  public String utdUrl = "";
  public String sampleUrl = "";
  public float width = 0;
  public float height = 0;
  public float left = 0;
  public float top = 0;
  public float right = 0;
  public float bottom = 0;


  public float offsetLeft=0;
  public float offsetRight=0;
  public float offsetTop=0;
  public float offsetBottom=0;

  public String underlay = "";
  public float addPhotoCenterX=0;
  public float addPhotoCenterY=0;

  /**
   * Up to eight margin values; stays eight zeros when the JSON has no margins array.
   */
  public int[] margins = new int[8];
  public JSONObject json;


  /**
   * Edges after adding their offsets, filled by fromJson.
   */
  public final RectF offsetBounds = new RectF(1, 1, 1, 1);
  /**
   * Raw left, top, right and bottom edges as read.
   */
  public final RectF baseBounds = new RectF(1, 1, 1, 1);
  /**
   * offsetBounds relative to baseBounds, in units of the base width and height; fromJson replaces
   * it with a new RectF.
   */
  public RectF normalizedBounds =  new RectF(1, 1, 1, 1);

  public String operationArea = "";
  public ArrayList<FreeTransform> freeTransforms = new ArrayList<>();

  public final ArrayList<String> previewList = new ArrayList<>();
  public String text="";
  public String name="";

    public String previewUrl ="";


  /**
   * Parses every field from one overlay object. Edges and sizes read without defaults become NaN
   * when missing, while offsets default to 0.
   */
  public static DynamicOverlay fromJson(@NonNull JSONObject jsonObject) {

      DynamicOverlay overlay = new DynamicOverlay();
      overlay.json = jsonObject;
      overlay.url = jsonObject.optString("url");
      overlay.utdUrl = jsonObject.optString("utd_url");
      overlay.sampleUrl = jsonObject.optString("sample_url");

      overlay.width = (float) jsonObject.optDouble("width");
      overlay.height = (float) jsonObject.optDouble("height");
      overlay.left =(float)  jsonObject.optDouble("left");
      overlay.top =(float)  jsonObject.optDouble("top");
      overlay.right =(float)  jsonObject.optDouble("right");
      overlay.bottom =(float)  jsonObject.optDouble("bottom");
      overlay.text =jsonObject.optString("text");
      overlay.operationArea = jsonObject.optString("operation_area");

      overlay.offsetLeft = (float) jsonObject.optDouble("offset_left",0);
      overlay.offsetTop =(float)  jsonObject.optDouble("offset_top",0);
      overlay.offsetRight =(float)  jsonObject.optDouble("offset_right",0);
      overlay.offsetBottom =(float)  jsonObject.optDouble("offset_bottom",0);


      overlay.underlay = jsonObject.optString("underlay");
      overlay.name = jsonObject.optString("name");

      // x and y are each set only when present, so a missing one stays 0.
      if(jsonObject.has("add_photo_center"))
       {
           JSONObject jsonObjectCenter =  jsonObject.optJSONObject ("add_photo_center");

            if (jsonObjectCenter!=null && jsonObjectCenter.has("x")) {
                overlay.addPhotoCenterX = (float) jsonObjectCenter.optDouble("x");

            }
            if (jsonObjectCenter!=null && jsonObjectCenter.has("y")) {
                overlay.addPhotoCenterY = (float) jsonObjectCenter.optDouble("y");

            }
        }
      {

             float baseLeft = overlay.left;
             float baseTop = overlay.top;
             float baseRight = overlay.right;
             float baseBottom= overlay.bottom;
             overlay.baseBounds.set(baseLeft, baseTop, baseRight, baseBottom);


             float left = overlay.left +overlay. offsetLeft;
             float top =  overlay.top  +overlay.  offsetTop;
             float right   = overlay.right  +overlay. offsetRight;
             float bottom  = overlay.bottom   +overlay.offsetBottom;

            overlay.offsetBounds.set(left, top, right, bottom);
            // Example: base (0,0,100,200) with offsets left 10, top -20, right 0, bottom 40 gives
            // offset bounds (10,-20,100,240) and normalized (0.1,-0.1,1.0,1.2). A base with zero
            // width or height makes these float divisions infinite or NaN.
            left = (overlay.offsetBounds.left - overlay.baseBounds.left) / overlay.baseBounds.width();
            top = (overlay.offsetBounds.top - overlay.baseBounds.top) / overlay.baseBounds.height();
            right = (overlay.offsetBounds.right - overlay.baseBounds.left) / overlay.baseBounds.width();
            bottom = (overlay.offsetBounds.bottom - overlay.baseBounds.top) / overlay.baseBounds.height();
            overlay.normalizedBounds = new RectF(left, top, right, bottom);
        }

        {
            JSONArray marginsArray = jsonObject.optJSONArray("margins");
            if (marginsArray != null) {
                int[] margins = new int[8];
                // Entries past the eighth are ignored and missing ones stay 0.
                for (int i = 0; i < marginsArray.length() && i < 8; i++) {
                    margins[i] = marginsArray.optInt(i);
                }
                overlay.margins = margins;
            }
        }

        {
            String overlayUrl = overlay.url;
            if (!TextUtils.isEmpty(overlayUrl)) {

            }

        }

        {
            // free_transform replaces the list only when it is a non-empty array; otherwise the
            // initial empty list is kept.
            if(jsonObject.has("free_transform")){
                JSONArray jsonArray=  jsonObject.optJSONArray ("free_transform");

                if(jsonArray!=null &&jsonArray.length()>0){
                    if(overlay.freeTransforms==null){
                    overlay.freeTransforms=new ArrayList();
                    }
                    overlay.freeTransforms.clear ();
                    for(int i=0;i<jsonArray.length();i++){
                    JSONObject   freeTransformObj= jsonArray.optJSONObject (i);
                       // Each transform starts with an empty item list, an empty Rect and eight
                       // zero margins, which the JSON may then replace.
                       FreeTransform freeTransform=new FreeTransform ();
                        freeTransform.items=new ArrayList ();
                        freeTransform.area=new Rect();
                        freeTransform.margins=new int[8];

                        JSONArray areaJsonObj= freeTransformObj.optJSONArray ("area");

                        // area is read as [left, top, right, bottom] integers; missing positions
                        // become 0.
                        if(areaJsonObj!=null){
                           int left=(areaJsonObj.optInt (0));
                            int top=(areaJsonObj.optInt (1));
                            int right=(areaJsonObj.optInt (2));
                            int bottom=(areaJsonObj.optInt (3));
                            Rect rectFArea=new Rect (left,top,right,bottom);
                            freeTransform.area=rectFArea;
                        }

                        JSONArray     marginsArray = freeTransformObj.optJSONArray("margins");
                        if(marginsArray!=null){
                            int[] margins = new int[8];
                            for (int j = 0; j < marginsArray.length() && j < 8; j++) {
                                margins[j] = marginsArray.optInt(j);
                            }

                            freeTransform.margins=margins;
                        }

                        overlay. freeTransforms.add (freeTransform);
                    }
                }

            }
        }

        // preview_list is cleared and copied in order only when it is a non-empty array.
        if(jsonObject.has ("preview_list")){

            JSONArray jsonArray=jsonObject.optJSONArray ("preview_list");
            if(jsonArray!=null && jsonArray.length ()>0){
               overlay.previewList.clear ();

                for(int i = 0; i< jsonArray.length (); i++){
                    overlay.previewList.add(jsonArray.optString (i));
                }
            }
        }

        // Missing preview_url gives an empty string.
        overlay.previewUrl= jsonObject.optString("preview_url");

        return overlay;
    }

  /**
   * Parses like the one-argument form, then rewrites url when utd_url is non-empty. Example:
   * repoUrl R, subtype s and utd_url f.png give R/utd/overlay/s/f.png; otherwise url stays the
   * plain url key.
   */
  public static DynamicOverlay fromJson(@NonNull JSONObject jsonObject, JSONObject utd, String repoUrl) {
    DynamicOverlay overlay = DynamicOverlay.fromJson(jsonObject);

    String overlayUrl = overlay.utdUrl;
    if (!TextUtils.isEmpty(overlayUrl)) {
      //{repo-url}/utd/overlay/{subtype}/{filename}
      overlay.url = repoUrl+"/utd/overlay/"+ utd.optString("subtype")+"/"+jsonObject.optString("utd_url");
    }

    return overlay;
  }
  /**
   * One free-transform region: an integer area rectangle, up to eight margins and an untyped item
   * list that fromJson leaves empty.
   */
  public static class FreeTransform{
      public Rect area;
      public int[] margins;
      public ArrayList items;

    }

}
