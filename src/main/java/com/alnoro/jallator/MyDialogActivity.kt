/*
 * Shows a dialog-styled screen with a half-dimmed background, filling its title and message from
 * the launching intent's "title" and "message" extras; the OK button closes it through
 * FinishActivityListener.
 */
package com.alnoro.jallator

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.alnoro.jallator.main.databinding.ActivityDialogBinding

class MyDialogActivity : AppCompatActivity() {
    companion object {
        const val DEFAULT_STATE = 0
    }

    lateinit var binding: ActivityDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.window.setDimAmount(0.5f)
        var title: String? = ""
        var message: String? = ""
        // A missing extra yields null, which leaves that text view empty.
        if (intent != null) {
            title = intent.getStringExtra("title")
            message = intent.getStringExtra("message")
        }
        binding.title.text = title
        binding.message.text = message
        binding.btOk.setOnClickListener(FinishActivityListener(this))
    }
}
