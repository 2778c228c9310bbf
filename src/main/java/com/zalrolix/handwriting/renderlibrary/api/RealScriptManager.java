/*
 * Renders text as handwriting through handwriting.Input and turns the engine's JSON output into
 * Android graphics, all through static shared state. initialize must run first: it stores the
 * application, default parameters, paint and font list, and copies each font's gob file from the
 * assets into a gobs folder under the files directory. getRenderPath and getRenderJSON both build
 * an Input with createInput, load a gob file from that folder and parse the rendered JSON.
 * getRenderPath turns the JSON into Paths with bounds and rune boxes, while renderTextOnBitmap
 * passes it to renderBitmapFromJson, which draws onto a bitmap.
 */
package com.zalrolix.handwriting.renderlibrary.api;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import androidx.annotation.Nullable;

import handwriting.Input;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealScriptManager
{
	/**
	 * Used whenever a render or createInput call gets a null param; initialize overwrites it, even
	 * with null.
	 */
	public static RSInputParam defaultParam;
	/**
	 * Set only by initialize; before that, every load path begins with the text null.
	 */
	public static String gobsFolder;
	public static Locale locale;
	public static Application application;
	public static Paint defaultPaint;
	/**
	 * Starts with one entry from the static block, but every initialize call replaces the list,
	 * with an empty one when given null.
	 */
	public static List<RSFont> fonts;


	static {
		RSInputParam param = new RSInputParam.Builder().param;
		param.x = 1080.0;
		param.y = 800.0;
		param.lineSpacing = 65.0;
		param.maxHeight = 2.0;
		param.letterSpacing = 0.0;
		param.angle = 0.0;
		param.maxWidth = -1.0;
		param.seed = 2L;
		defaultParam = param;
		fonts = new ArrayList<>();
		locale = Locale.US;
		fonts.add(new RSFont("31SB149000DY", "gob/a66b99ede25e13ba83398aea089cdac357d0f4f6.gob"));
	}

	/** Render text with RS param, on the path*/
	public static RSBaseResult getRenderPath(RSInputParam param)
	{
		// A null param falls back to defaultParam here, as it does in createInput.
		if (param == null)
		{
			param = defaultParam;
		}
		Input input = createInput(param);

		try {
			// Without a font the fixed gob file is loaded; otherwise the font's own file name,
			// which initialize copies into gobsFolder from the assets.
			if (param.font == null)
			{
				input.loadHandwriting(gobsFolder+"/f7cfc7775a892dc15bf38c7f256aac95f42ca3fc.gob");
			}
			else
			{
				input.loadHandwriting(gobsFolder+"/"+param.font.getFileName());
			}

			String json = new String(input.render());

			try
			{

				JSONObject root = new JSONObject(json);

				root.optString("Error");

				JSONObject layout = root.getJSONObject("Layout");

				ArrayList<Path> paths = new ArrayList<>();
				JSONArray pathList = root.getJSONArray("Paths");


				List<RectF> letterBoundingBox = new ArrayList<>();

				// Left and top are taken from the very first point, so they do not stick at zero,
				// while right and bottom only grow from zero; for points (5,10) then (20,3) this
				// gives left 5, top 3, right 20, bottom 10.
				RectF max = new RectF(0, 0, 0, 0);


				for(int k = 0; k < pathList.length(); k++)
				{
					JSONArray strokeList = pathList.getJSONArray(k);

					// One Path per entry of Paths; each stroke opens a new subpath with moveTo at
					// its first point and joins the rest with lineTo.
					Path path = new Path();

					for(int j = 0; j < strokeList.length(); j++)
					{
						//font path for each letter
						JSONArray stroke = strokeList.getJSONArray(j);

						for(int m = 0; m < stroke.length(); m++)
						{
							JSONObject node = stroke.getJSONObject(m);
							float x = (float) node.getDouble("X");
							float y = (float) node.getDouble("Y");

							//bounds of all the points
							if(x < max.left || (k == 0.0f && j == 0.0f && m == 0.0f))
							{
								max.left = x;
							}

							if(y < max.top || (k == 0.0f && j == 0.0f && m == 0.0f))
							{
								max.top = y;
							}

							if(x > max.right)
							{
								max.right = x;
							}
							if(y > max.bottom)
							{
								max.bottom = y;
							}

							if(m == 0)
							{
								path.moveTo(x,y);
							}
							else
							{
								path.lineTo(x,y);
							}

						}
					}


					paths.add(path);

					// Only the last three paths get boxes: with 10 paths the test is k > 6, so k =
					// 7, 8, 9; with fewer than three paths, every path gets one.
					if (k > pathList.length() - 4)
					{
						RectF rectF = new RectF();
						path.computeBounds(rectF, false);

						letterBoundingBox.add(rectF);
					}

				}

				Log.d(" test hw ", "draw finished ");

				RSBaseResult result = new RSBaseResult(max);


				// bounds starts empty, so its left and top stay 0 while right and bottom are
				// filled below.
				result.bounds = new RectF();
				result.items = paths;

				RectF highestPoint = new RectF();

				for(int jj = 0; jj < letterBoundingBox.size(); jj++)
				{
					if(letterBoundingBox.get(jj).bottom > highestPoint.bottom)
					{
						highestPoint = letterBoundingBox.get(jj) ;
					}
				}

				for(int jj = 0; jj < letterBoundingBox.size(); jj++)
				{
					// debug paint for the letter bounding boxes, not drawn
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setColor(android.graphics.Color.RED);
					paint.setStyle(Paint.Style.STROKE);

					RectF letterBox = letterBoundingBox.get(jj);

					//debug info , mid point difference to the last letter's mid point
					RectF lastLetterBox = letterBoundingBox.get(letterBoundingBox.size() - 1);

					float dif = (lastLetterBox.bottom + lastLetterBox.top) / 2 - (letterBox.bottom + letterBox.top) / 2;



					Log.d("HandWritingManager","" + " mid point diff " + dif );

					// letters well above the mid line do not widen the bounds
					if(!(letterBox.bottom < (highestPoint.bottom + highestPoint.top) / 2 - 60))
					{
						// For a reference box with top 100 and bottom 200 the mid line is 150 and
						// the threshold is 90, so a box with bottom 80 is skipped and one with
						// bottom 120 may raise bounds.right to its right edge.
						if(result.bounds.right < letterBox.right)
						{
							result.bounds.right = letterBox.right;

						}
					}

				}

				// The bottom comes from every point, not just the kept boxes.
				result.bounds.bottom = max.bottom;




				// RuneDetails is optional; each entry's Bounds X and Y Min and Max become one
				// RectF, and a missing Min or Max reads as NaN through optDouble.
				JSONArray runeDetails = root.optJSONArray("RuneDetails");

				if (runeDetails != null)
				{
					for (int runeIndex = 0; runeIndex < runeDetails.length(); runeIndex++)
					{
						// An entry that is not a JSON object makes this chain throw, and the outer
						// catch then leads to a null result.
						JSONObject box = runeDetails.optJSONObject(runeIndex).optJSONObject("Bounds");

						if (box != null)
						{
							JSONObject X_point = box.optJSONObject("X");
							JSONObject Y_point = box.optJSONObject("Y");

							if (X_point != null && Y_point != null)
							{
								RectF highlightPoint = new RectF((float) X_point.optDouble("Min"),(float) Y_point.optDouble("Min"), (float) X_point.optDouble("Max"), (float) Y_point.optDouble("Max"));
								result.points.add(highlightPoint);
							}
						}
					}
				}

				return result;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached after any load or parse failure, so callers get null rather than an exception.
		return null;
	}

	/**Render text with Paint, on the bitmap*/
	public static RSBitmapResult renderTextOnBitmap(RSInputParam param, @Nullable Paint p)
	{
		// Both a null JSON and an exception thrown while drawing, such as from a bad bitmap size,
		// give a result with null bitmap and bounds.
		try {
			JSONObject json = getRenderJSON(param);
			if (json != null)
			{
				return renderBitmapFromJson(json, p);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new RSBitmapResult(null, null);
	}

	public static RSBitmapResult renderBitmapFromJson(JSONObject json, Paint p)
	{
		try {
			String error = json.optString("Error");

			JSONObject layout = json.getJSONObject("Layout");
			// A non-positive Width or Height makes createBitmap throw, which only a caller such as
			// renderTextOnBitmap catches.
			Bitmap bitmap = Bitmap.createBitmap(layout.getInt("Width"), layout.getInt("Height"), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(bitmap);
			if (p == null) {
				p = defaultPaint;
			}

			PointF dimension = new PointF();

			JSONArray pathList = json.getJSONArray("Paths");

			// Same bounds rule as getRenderPath, but every path is drawn as soon as it is built.
			RectF max = new RectF(0, 0, 0, 0);
			for(int k = 0; k < pathList.length(); k++)
			{
				JSONArray strokeList = pathList.getJSONArray(k);
				Path path = new Path();
				for(int j = 0; j < strokeList.length(); j++)
				{
					JSONArray stroke = strokeList.getJSONArray(j);
					for(int m = 0; m < stroke.length(); m++)
					{
						JSONObject node = stroke.getJSONObject(m);
						float x = (float) node.getDouble("X");
						float y = (float) node.getDouble("Y");
						//bounds of all the points
						if(x < max.left || (k == 0.0f && j == 0.0f && m == 0.0f))
						{
							max.left = x;
						}
						if(y < max.top || (k == 0.0f && j == 0.0f && m == 0.0f))
						{
							max.top = y;
						}
						if(x > max.right)
						{
							max.right = x;
						}
						if(y > max.bottom)
						{
							max.bottom = y;
						}
						if(m == 0)
						{
							path.moveTo(x,y);
						}
						else
						{
							path.lineTo(x,y);
						}
					}
				}
				canvas.drawPath(path, p);
			}

			Log.d(" test hw ", "draw finished ");

			RSBitmapResult brst = new RSBitmapResult(bitmap, max);
			return brst;

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new RSBitmapResult(null, null);
	}



	/** Render the Json from RealScript lib */
	public static JSONObject getRenderJSON(RSInputParam param)
{
	// Same null fallback and gob file choice as getRenderPath; the parsed root is returned whole,
	// or null on any failure.
	if (param == null)
	{
		param = defaultParam;
	}
	Input input = createInput(param);

	try {
		if (param.font == null)
		{
			input.loadHandwriting(gobsFolder+"/f7cfc7775a892dc15bf38c7f256aac95f42ca3fc.gob");
		}
		else
		{
			input.loadHandwriting(gobsFolder+"/"+param.font.getFileName());
		}

		String json = new String(input.render());
		return new JSONObject(json);

	} catch (Exception e) {
		e.printStackTrace();
	}
	return null;
}

	public static Input createInput(RSInputParam param)
	{
		Input input = new Input();
		if (param == null)
		{
			param = defaultParam;
		}
		// Checked again because initialize can set defaultParam to null; then the Input is
		// returned with no setter called.
		if (param != null)
		{
			input.setWidth(param.x);
			input.setHeight(param.y);
			input.setText( param.text);
			input.setMinPadding(param.maxWidth);
			input.setHandwritingSize(param.lineSpacing);
			input.setLineSpacing(param.maxHeight);
			input.setLineSpacingVariance(param.letterSpacing);

			input.setCharSpacingVariance(param.angle);

			// These settings are fixed at zero, false or null, whatever the param holds.
			input.setWordSpacingVariance(0);
			input.setPenstrokeMaxRadius(0);
			input.setPenstrokeVariability(0);
			input.setRandomSeed(param.seed);
			input.setWatermark(false);
			input.setDefeatAutoCrop(false);
			input.setBundlePath(null);
			input.setHorizontalAlign(param.alignment.value);
		}

		return input;
	}


	 /**
	  * Passes null fonts, so the font list becomes empty and no gob file is copied.
	  */
	 public static void initialize( Application ap, Locale locale) {
		initialize(ap, defaultParam, null, null, locale);
	}
	 public static Application getApplication()
	{
		return application;
	}
	 public static String getsGobsFolder()
	{
		return gobsFolder;
	}

	 public static Locale getsLocale()
	{
		return locale;
	}

	 /**
	  * Must run before any render, since gobsFolder and defaultPaint are only set here.
	  */
	 public static void initialize(Application pApplication, RSInputParam pParam, Paint pPaint, List<RSFont> pFontList, Locale locale)
	{
		if (pFontList == null) {
			fonts = new ArrayList<>();
		}
		else {
			fonts = pFontList;
		}

		application = pApplication;
		defaultParam = pParam;
		RealScriptManager.locale = locale;

		gobsFolder = RealScriptManager.application.getFilesDir().getAbsolutePath() + "/gobs";
		File gobFile = new File(gobsFolder);
		if (!gobFile.exists())
		{
			gobFile.mkdirs();
		}

		// copy every font file from the assets unless it is already there
		for (int i = 0; i < fonts.size(); i++) {
			String fontPath = gobsFolder + "/" + fonts.get(i).getFileName();
			File f = new File(fontPath);

			boolean ignore = false;
			try
			{
				// Only a non-empty file is skipped, so an empty file left by a failed copy is
				// copied again on the next call.
				if(f.exists() && f.length() > 0)
				{
					ignore = true;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (ignore) {
				continue;
			}

			File parent = f.getParentFile();
			if (parent != null && !parent.exists())
			{
				parent.mkdirs();
			}

			if(!f.exists())
			{
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			InputStream is = null;
			FileOutputStream os = null;
			try
			{
				// Opening the output truncates the file, so if the asset then fails to open, the
				// file is left empty.
				os = new FileOutputStream(gobsFolder + "/" + fonts.get(i).getFileName());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			try {
				is = RealScriptManager.application.getAssets().open(fonts.get(i).getFileName());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (is != null && os != null)
			{
				try
				{
					// Copies in 1024-byte chunks until read returns -1, then closes both streams
					// even if the copy failed.
					int b = -1;
					byte[] buf = new byte[1024];
					while ((b = is.read(buf)) != -1)
					{
						os.write(buf, 0, b);
					}
					os.flush();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					try
					{
						os.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					try
					{
						is.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
			else if (os != null)
			{
				try
				{
					os.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		// A caller's paint is used as given; otherwise a black, antialiased fill-and-stroke paint
		// with round joins and caps and stroke width 0 is built.
		if (pPaint != null)
			defaultPaint = pPaint;
		else
		{
			defaultPaint = new Paint();
			defaultPaint.setStrokeJoin(Paint.Join.ROUND);
			defaultPaint.setStrokeCap(Paint.Cap.ROUND);
			defaultPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			defaultPaint.setColor(Color.BLACK);
			defaultPaint.setStrokeWidth(0);
			defaultPaint.setAntiAlias(true);
			defaultPaint.setDither(true);
		}


	}
}
