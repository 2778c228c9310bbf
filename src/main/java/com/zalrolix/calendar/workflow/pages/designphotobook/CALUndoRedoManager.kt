/*
 * Keeps a per-book undo/redo history as JSON snapshot files in the app cache, holding only their
 * file names in two stacks. startSession must run first: it resets both stacks, binds the book and
 * writes the initial snapshot, which stays at the bottom of undoList. pushUndoState records a new
 * snapshot only when the book's JSON differs from the one on top, and throws away the redo branch.
 * undo and redo move names between the stacks and load a new book from the file that is now
 * current. saveCallBack must be assigned before any of these report the new undo and redo state.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook

import androidx.compose.runtime.internal.StabilityInferred
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.mode.CALPhotoBook
import java.io.File
import java.util.LinkedList
import org.json.JSONObject

@StabilityInferred(parameters = 0)
object CALUndoRedoManager {
    /**
     * Counter put into each snapshot name; reset by startSession and raised once per recorded
     * change.
     */
    private var version = 0
    lateinit var bookBackupDir:String
    lateinit var photoBook:CALPhotoBook
    @JvmField val backupRootDir = "${AppInfo.getApplication().cacheDir.absolutePath}${File.separator}calendar_backup"
    /**
     * Needs startSession to have set bookBackupDir, or the lateinit access throws.
     */
    @JvmStatic fun getBackupPath(fileName: String):String{
        return "$bookBackupDir${File.separator}${fileName}"
    }
    /**
     * Example: version 3 gives calendar_version_3_time_<millis>.json.
     */
    private fun createVersionFileName():String{
        return "calendar_version_${version}_time_${System.currentTimeMillis()}.json"
    }
    interface SaveCallBack {
        fun onStateChanged(canUndo: Boolean, canRedo: Boolean)
    }

    @JvmStatic fun startSession(photoBook: CALPhotoBook) {
        FBYJsonParser.removeBackupJSONFromInternalStorage(backupRootDir)
        version = 0
        redoList.clear()
        undoList.clear()
        // Set before the initial snapshot is serialised, so that snapshot is taken with index -1.
        photoBook.currentPageIndex = -1
        this.photoBook = photoBook
        // Throws if the book has no id, since the id names the per-book backup folder.
        uuid = photoBook.bookId!!
        bookBackupDir = "$backupRootDir${File.separator}${uuid}"
        val directory = File(bookBackupDir)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        val file = this.createVersionFileName()
        // The initial state sits alone on undoList; undo needs more than one entry, so it is never
        // popped.
        undoList.push(file)
        this.saveBackup(file, this.photoBook.toSavedJson()!!)
    }

    /**
     * Names of undone snapshots, most recently undone first; emptied by any newly recorded change.
     */
    private val redoList = LinkedList<String>()
    /**
     * Names of snapshots, newest first; the head is the current state and the last element is the
     * initial one.
     */
    private val undoList = LinkedList<String>()

    private lateinit var uuid:String
    @JvmStatic lateinit var saveCallBack: SaveCallBack
    @JvmStatic fun pushUndoState(pageIndex:Int) {
        val currentFileName = undoList.peek()
        var isBookChange = false
        currentFileName?.let {
            val currentBackup = FBYJsonParser.getBackupJSONFromInternalStorage(getBackupPath(currentFileName))
            val json = photoBook.toSavedJson()
            // photoBook.toJson() 和保存的json对比
            isBookChange = (currentBackup != null) && (json.toString() != currentBackup.toString())
        }
        Log.i("UndoRedoManager", " isBookChange :  $isBookChange")
        if(!isBookChange) return
        Log.i("UndoRedoManager", "pageIndex = $pageIndex")
        // Set before toSavedJson runs below, so the new snapshot is written after the index
        // changes.
        photoBook.currentPageIndex = pageIndex
        version++
        val fileName = createVersionFileName()
        if(undoList.size > Int.MAX_VALUE){
            undoList.pollLast()?.let { oldestFile ->
                try {
                    File(oldestFile).delete()
                }catch (e:Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
        }
        val json = photoBook.toSavedJson()!!
        saveBackup(fileName, json)
        undoList.push(fileName)
        // A new edit cuts off every undone state, so their files are deleted before the names are
        // cleared.
        for (backupFile in redoList){
            val backupPath = getBackupPath(backupFile)
            try {
                File(backupPath).delete()
            }catch (e:Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
        redoList.clear()
        // canUndo needs at least two entries because the bottom one is the initial state.
        saveCallBack.onStateChanged(undoList.size > 1, !redoList.isEmpty())
    }

    private fun logStacks(event:String){
        undoList.forEach {
            Log.i("UndoRedoManager", "$event undoList $it")
        }
        redoList.forEach {
            Log.i("UndoRedoManager", "$event redoList $it")
        }
    }
    /**
     * A failed write is only sent as a tracker event; callers still push the name.
     */
    private fun saveBackup(fileName:String, json: JSONObject) {
        val b = FBYJsonParser.saveBackupJSONToInternalStorage(bookBackupDir, fileName, json)
        if(!b){
            CALTrackerHelper.sendEvent(
                AppInfo.getApplication(),
                "Exception",
                "PhotoBook",
                "Save backup failed uuid = $uuid  version = $version",
                1L
            )
        }
    }

    /**
     * A null name or any exception while reading gives null instead of a book.
     */
    private fun loadBook(fileName:String?):CALPhotoBook?{
        return try {
            fileName?.let {
                val path = getBackupPath(it)
                val book = CALPhotoBook()
                book.loadFromJson(FBYJsonParser.getBackupJSONFromInternalStorage(path))
                book
            }
        } catch (e:Exception) {
            LoggerUtil.logException("exception:", e)
            null
        }
    }

    /**
     * Example: redoList [v2] and undoList [v1, v0] become [] and [v2, v1, v0], and v2 is loaded.
     */
    @JvmStatic fun redo(): CALPhotoBook? {
        if(redoList.isEmpty()) return null
        logStacks("loadNextBook")
        val pop = redoList.pop()
        undoList.push(pop)
        saveCallBack.onStateChanged(undoList.size > 1, !redoList.isEmpty())
        return loadBook(pop)
    }

    /**
     * Example: undoList [v2, v1, v0] becomes [v1, v0], v2 moves to redoList and v1 is loaded;
     * files are kept so redo can reload them.
     */
    @JvmStatic fun undo():CALPhotoBook?{
        if(undoList.size > 1){
            logStacks("loadPreviousBook")
            val pop = undoList.pop()
            redoList.push(pop)
            saveCallBack.onStateChanged(undoList.size > 1, !redoList.isEmpty())
            return loadBook(undoList.peek())
        }
        return null
    }

    /**
     * Reports the current undo and redo state without changing either stack.
     */
    @JvmStatic fun notifyStateChanged(){
        saveCallBack.onStateChanged(undoList.size > 1, !redoList.isEmpty())
    }

    /** The book as saved in the state on top of the undo stack, which stays in place. */
    @JvmStatic fun getCurrentStateBook(): CALPhotoBook? = loadBook(undoList.peek())

    /**
     * LinkedList.last throws NoSuchElementException if no session has started.
     */
    @JvmStatic fun getInitialBook():CALPhotoBook?{
        val innerFileName = undoList.last
        Log.d("UndoRedoManager", " first version = $innerFileName")
        return loadBook(innerFileName)
    }

    /**
     * Overwrites the top snapshot in place, adding no version and leaving redoList unchanged.
     */
    @JvmStatic fun resaveCurrent() {
        undoList.peek()?.let { currentFileName->
            val json = photoBook.toSavedJson()!!
            saveBackup(currentFileName, json)
        }
    }

}
