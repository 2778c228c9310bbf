/*
 * Answers whether a typed card number's first five or six digits are a known bin, posting the
 * answer to result. initDB must run first to attach the DAO; until it has, lookups fail and report
 * false. checkCardType answers from the lastResults cache when it can and otherwise queries the
 * database on the IO dispatcher.
 */
package com.zalrolix.pay.braintreepayments.card.bin

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

class BinViewModel: ViewModel() {

    private val tag = "BinViewModel"
    /**
     * A concurrent map, because lookups on the IO dispatcher write it while checkCardType reads it
     * on the caller's thread.
     */
    private val lastResults: MutableMap<String, Boolean> = ConcurrentHashMap()

    private val repository = BinRepository()
    private val resultLiveData = MutableLiveData<Boolean>()

    val result: LiveData<Boolean> = resultLiveData

    private fun exists(bin5: String, bin6: String): Boolean {
        if (repository.isBinExists(bin5)) {
            lastResults[bin5] = true
            return true
        }
        if (repository.isBinExists(bin6)) {
            lastResults[bin6] = true
            return true
        }
        // A miss caches both prefixes as false, so a later bin6 read returns false without a
        // query.
        lastResults[bin5] = false
        lastResults[bin6] = false
        return false
    }
    fun checkCardType(cardStr: String) {
        val cardNumberStr = cardStr.replace(" ", "")
        // For "4111 1111", cardNumberStr is "41111111", bin5 "41111" and bin6 "411111"; with
        // exactly five digits both prefixes are equal.
        if (cardNumberStr.length < 5) return
        val bin5 = cardNumberStr.take(5)
        val bin6 = cardNumberStr.take(6)
        val lastResultBin5 = lastResults[bin5]
        val lastResultBin6 = lastResults[bin6]
        var lastResult: Boolean? = null
        // A cached bin5 hit wins over bin6, the same order exists() queries them.
        when {
            lastResultBin5 == true -> {
                lastResult = lastResultBin5
                Log.i(tag, "use lastResultBin5 $lastResultBin5")
            }
            // A cached false for bin5 alone is not enough; bin6's cached value, true or false, is
            // then used.
            lastResultBin6 != null -> {
                lastResult = lastResultBin6
                Log.i(tag, "use lastResultBin6 $lastResultBin6")
            }
        }
        lastResult?.let {
            resultLiveData.postValue(it)
            Log.i(tag, "$bin6 isBinExists $lastResult")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            val ret = exists(bin5, bin6)
            Log.i(tag, "$bin6 isBinExists $ret")
            resultLiveData.postValue(ret)
        }
    }

    fun initDB() {
        viewModelScope.launch(Dispatchers.IO) {
            val application: Context = AppInfo.getApplication()
            try {
                val context = application.applicationContext
                repository.binDao = BinDatabase.getInstance(context).binDao()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
