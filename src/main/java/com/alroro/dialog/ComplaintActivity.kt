/*
 * Lists complaint reasons for one video, sends the tapped reason with the video id as an event,
 * then closes. Callers open it through start, which puts the id in the extra that onCreate reads
 * back.
 */
package com.alroro.dialog

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import app.base.BaseActivity
import app.session.AppSession
import com.plyerabc.dentro.R

class ComplaintActivity : BaseActivity() {

    companion object {
        fun start(activity: Activity, videoId: String) {
            activity.startActivity(Intent(activity, ComplaintActivity::class.java).putExtra("video_id", videoId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint)
        // A missing extra becomes an empty id rather than null.
        val videoId = intent.getStringExtra("video_id") ?: ""
        val reasons = resources.getStringArray(R.array.complaint_reasons)
        val list = findViewById<ListView>(android.R.id.list)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, reasons)
        // The position indexes the same reasons array the adapter shows.
        list.setOnItemClickListener { _, _, position, _ ->
            (application as AppSession).events.complaint(reasons[position], videoId)
            finish()
        }
    }
}
