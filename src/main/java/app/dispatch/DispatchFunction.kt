/*
 * Maps an integer chosen at construction to one small function of a single argument, so one class
 * can serve as many different Function1 values. Each invoke call casts its argument to the type
 * that case expects, and a wrong type throws ClassCastException. The cases cover Room SQLite
 * statements run on a passed connection, kotlinx.serialization descriptor building and serializer
 * lookup, character tests, coroutine context element filters, a text-processing activity query,
 * and parsing an order JSON object into photo entities. Case 28 appends to the shared
 * ViewOrderPhotosActivity.photoEntities list, so its results persist across calls. Any caseIndex
 * without its own branch, including 7 to 9 and negative values, falls to the row-count query at
 * the end.
 */
package app.dispatch

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection
import com.alnoro.jallator.Cart
import com.alnoro.jallator.tools.MyLog
import com.alnoro.jallator.workflow.pages.login.SignInActivity
import com.alnoro.jallator.workflow.pages.reviewphoto.ViewOrderPhotosActivity
import com.alnoro.jallator.workflow.pages.reviewphoto.ViewOrderPhotosActivity.PhotoEntity
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.CaptionSlot
import com.zalrolix.screens.mydeals.upsell.product.journal.template.JournalTemplate
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.serializerOrNull
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlin.sequences.Sequence

// Runs one of several small lambdas, chosen by caseIndex. The HTTP inspector's own DAO queries
// (cases 7 to 9) stand in that library, so they have no case here.
class DispatchFunction(val caseIndex: Int) : Function1<Any?, Any?> {

    /**
     * Stays null when the one-argument constructor is used; only case 13 reads it.
     */
    private var arg: Any? = null

    /**
     * The extra argument is the array that case 13 checks membership in; no other case reads it.
     */
    constructor(arg: Any?, caseIndex: Int) : this(caseIndex) {
        this.arg = arg
    }

    /**
     * Needed because KClass.serializerOrNull and PolymorphicSerializer(KClass) in cases 24 and 25
     * are internal serialization API.
     */
    @OptIn(kotlinx.serialization.InternalSerializationApi::class)
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                p1 as ClassSerialDescriptorBuilder
                val emptyList = emptyList<Annotation>()
                val b: SerialDescriptor = Long.serializer().descriptor
                p1.element("epochSeconds", b, emptyList, false)
                p1.element("nanosecondsOfSecond", b, emptyList<Annotation>(), true)
                return Unit
            }

            1 -> {
                val _connection = p1 as SQLiteConnection
                // The single placeholder is bound below; the statement is closed in finally so it
                // is released even if step throws.
                val __internalResultIteratorRectangular = _connection.prepare("\nDELETE FROM ChatGPTMessage\nWHERE categoryId = ? \n")
                try {
                    var _argIndex: Int = 1
                    // Binds the first placeholder (indices start at 1) as text, so categoryId is
                    // compared with the string value, not a number.
                    __internalResultIteratorRectangular.bindText(_argIndex, "5")
                    __internalResultIteratorRectangular.step()
                    // Reports how many rows the last statement on this connection changed, which
                    // is how many messages were deleted, 0 if none matched.
                    return getTotalChangedRows(_connection)
                } finally {
                    __internalResultIteratorRectangular.close()
                }
            }

            2 -> {
                val context = p1 as Context
                
                // Asks for activities that accept ACTION_PROCESS_TEXT with plain text, the entries
                // a text selection menu can offer.
                val intent = android.content.Intent().setAction(android.content.Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                val pm = context.packageManager
                val resolveInfo = pm.queryIntentActivities(intent, 0)
                // Keep this app's own activities; others only if exported and their permission is granted
                val resolveInfo2 = resolveInfo.fold(arrayListOf<android.content.pm.ResolveInfo>(), { result, info ->
                    val packageName = context.packageName
                    // An activity is kept if it belongs to this package, or if it is exported and
                    // either needs no permission or one this app holds; for example, an exported
                    // activity guarded by an ungranted permission is dropped.
                    if (packageName == info.activityInfo.packageName || (info.activityInfo.exported && (info.activityInfo.permission == null || context.checkSelfPermission(info.activityInfo.permission) == android.content.pm.PackageManager.PERMISSION_GRANTED))) {
                        result.add(info)
                    }
                    result
                })
                // Returns a new ArrayList, empty when nothing matched.
                return resolveInfo2
            }
            3 -> {
                p1 as Activity
                SignInActivity.startSignIn(true, p1);
                return Unit;
            }
            4 -> {
                p1 as JournalTemplate
                Log.d("JournalTemplate", String.format("flatMap template id = %s", p1.templateId));
                // A template with null captionSlots yields an empty list, so callers never receive
                // null.
                return p1.captionSlots ?: emptyList<CaptionSlot>();
            }
            5 -> {
                p1 as CaptionSlot
                Log.d("JournalTemplate", String.format("filter slot name = %s ", p1.text));
                // True only when faceUrl is neither null nor empty.
                return !TextUtils.isEmpty(p1.faceUrl);
            }
            6 -> {
                p1 as SQLiteConnection
                // Returns -1L without using the connection.
                return -1L;
            }

            10 -> {
                var p1 = p1 as Sequence<Any?>
                return p1.iterator()
            }
            11 -> {
                val receiver = p1
                // Returns the argument unchanged.
                return receiver
            }
            12 -> {
                val receiver = p1
                return receiver == null
            }
            13 -> {
                // If the instance was built without arg, the !! on the next line throws
                // NullPointerException; membership uses equals, so a null p1 matches a null
                // element.
                val receiver = arg as Array<Any?>?
                return receiver!!.contains(p1)
            }
            14 -> {
                val p1 = p1 as String
                return p1
            }
            15 -> {
                val p1 = p1 as CharSequence
                return p1.toString()
            }
            16 -> {
                val p1 = p1 as Char
                return p1 == '-'
            }

            17 -> {
                val p1 = p1 as Char
                return p1 == '-'
            }

            18 -> {
                val p1 = p1 as Char
                // Accepts both upper and lower case T.
                return p1 == 'T' || p1 == 't'
            }

            19 -> {
                val p1 = p1 as Char
                return p1 == ':'
            }
            20 -> {
                val p1 = p1 as Char
                return p1 == ':'
            }
            21 -> {
                val p1 = p1 as Char
                // Only the ASCII digits 0 to 9 pass; other Unicode digits return false.
                return p1 in '0'..'9'
            }

            22 -> {
                var p1 = p1 as CoroutineContext.Element
                // Returns the element as a dispatcher, or null if it is some other context
                // element.
                return p1 as? CoroutineDispatcher
            }

            23 -> {
                var p1 = p1 as CoroutineContext.Element
                return p1 as? ExecutorCoroutineDispatcher
            }

            24 -> {
                var p1 = p1 as KClass<Any>
                val serializer = p1.serializerOrNull()
                // Uses the class's own serializer if one is found; an interface with none falls
                // back to a polymorphic serializer, and any other class yields null.
                return serializer ?: if (p1.java.isInterface) PolymorphicSerializer(p1) else null
            }

            25 -> {

                var p1 = p1 as KClass<Any>
                var serializer = p1.serializerOrNull()
                serializer = serializer ?: if (p1.java.isInterface) PolymorphicSerializer(p1) else null
                // Same lookup as case 24, but the result is wrapped to also accept null values;
                // null stays null when no serializer is found.
                return serializer?.let { it.nullable }
            }
            26 -> {
                val p1 = p1 as ClassSerialDescriptorBuilder
                // Adds no elements, leaving the descriptor empty.
                return Unit
            }

            27 -> {
                val p1 = p1 as ClassSerialDescriptorBuilder
                return Unit
            }
            28 -> {
                // p1 may be null; then let is skipped, ret is null and nothing is added.
                val JSONObject = p1 as JSONObject?
                val ret = JSONObject?.let {
                    val optJSONObject = JSONObject.optJSONObject("sizes")
                    // A missing or empty "sizes" object makes the block yield null instead of an
                    // empty list.
                    if (optJSONObject != null && optJSONObject.length() > 0) {
                        val list = arrayListOf<PhotoEntity>()
                        // Any exception below stops the loop, but entities added before it are
                        // still returned and kept.
                        try {
                            val itemId = JSONObject.optString("itemID")
                            val upload = JSONObject.optString("itemUploadTime")
                            val guid = JSONObject.optString("guid")
                            val iw = JSONObject.optInt("width")
                            val ih = JSONObject.optInt("height")
                            // Walks the supported sizes in their own order, so keys in "sizes"
                            // that are not supported are ignored.
                            for (key in Cart.getSupportedSizes()) {
                                if (optJSONObject.isNull(key)) {
                                    continue
                                }
                                // getJSONObject throws if the value is not an object, which the
                                // catch below handles, ending the loop.
                                val item = optJSONObject.getJSONObject(key) ?: continue
                                val size = Cart.CartItem()
                                size.selectedPhoto = Cart.SelectedPhoto()
                                size.tagText = key
                                // A parse failure is only logged; the entity is still built and
                                // added.
                                if (!Cart.parseItemHelper(size, key, item)) {
                                    MyLog.error("Failed to parse size ${key}to json.")
                                }
                                if (!TextUtils.isEmpty(itemId)) {
                                    size.itemId = itemId
                                }
                                if (!TextUtils.isEmpty(guid)) {
                                    size.selectedPhoto!!.guid = guid
                                }
                                if (!TextUtils.isEmpty(upload)) {
                                    // A non-empty itemUploadTime both marks the photo as uploaded
                                    // and stores that time.
                                    size.selectedPhoto!!.uploadCompleted = true
                                    size.selectedPhoto!!.uploadTime = upload
                                }
                                size.parsePhotoCreateTime(JSONObject)
                                // The image size is set only when both width and height are
                                // positive; absent fields read as 0 and are skipped.
                                if (iw > 0 && ih > 0) {
                                    size.setImageSize(iw, ih, false)
                                }
                                if (BaseSizeTypesHelper.isRetroType(key)) {
                                    if (!item.isNull("font")) {
                                        size.font = item.optString("font")
                                    }
                                    if (!item.isNull("font_title")) {
                                        size.fontTitle = item.optString("font_title")
                                    }
                                    if (!item.isNull("border_color")) {
                                        size.borderColor = item.optString("border_color")
                                    }
                                    if (!item.isNull("color_title")) {
                                        size.colorTitle = item.optString("color_title")
                                    }
                                    size.needSendGeoRequest = false
                                    // Defaults to true when the key is absent.
                                    size.isRetroPreview = JSONUtil.optBoolean(item, "retro_has_preview", true)
                                    val caption = item.optString("caption")
                                    if (caption.contains("\n")) {
                                        // For caption "A\nB" the location fields get "A" and
                                        // retroDate gets "B"; any parts after the second are
                                        // ignored.
                                        val captions = caption.split(*arrayOf("\n"))
                                        size.inputLocation = captions[0]
                                        size.location = size.inputLocation
                                        size.retroDate = captions[1]
                                    } else {
                                        val gpsSwitch = JSONUtil.optBoolean(item, "location_switch_on", true)
                                        // A location is read only when there is no retro preview
                                        // and the location switch is on; both default to true when
                                        // absent.
                                        if (!JSONUtil.optBoolean(item, "retro_has_preview", true) && gpsSwitch) {
                                            val location = item.optString("location")
                                            // With an empty location the caption is used as the
                                            // location; otherwise the caption becomes the date.
                                            if (location.isEmpty()) {
                                                size.location = caption
                                                size.inputLocation = caption
                                            } else {
                                                size.location = location
                                                size.inputLocation = location
                                                size.retroDate = caption
                                            }
                                        } else {
                                            size.location = caption
                                            size.inputLocation = caption
                                        }
                                    }
                                }
                                // Each kept size becomes one entity tagged with its size key.
                                list.add(PhotoEntity(1, size, key))
                            }
                        } catch (e: Exception) {
                            LoggerUtil.logException("exception", e)
                        }
                        return@let list
                    }
                    null
                }
                if (ret != null && ret.isNotEmpty()) {
                    // Appends rather than replaces, so repeated calls add entries to what the list
                    // already holds.
                    ViewOrderPhotosActivity.photoEntities.addAll(ret)
                }
                return Unit
            }
            else -> {
                // Reached by every caseIndex not matched above, including 7 to 9.
                val _connection = p1 as SQLiteConnection
                val __internalResultIteratorRectangular = _connection.prepare("SELECT COUNT(id) from mediaitem")
                try {
                    val _result: Int
                    // A step that yields no row gives 0.
                    if (__internalResultIteratorRectangular.step()) {
                        // The count is read as a Long and narrowed to Int, which wraps for values
                        // above Int.MAX_VALUE.
                        val _tmp: Int = __internalResultIteratorRectangular.getLong(0).toInt()
                        _result = _tmp
                    } else {
                        _result = 0
                    }
                    return _result
                } finally {
                    __internalResultIteratorRectangular.close()
                }
            }
        }
    }
}
