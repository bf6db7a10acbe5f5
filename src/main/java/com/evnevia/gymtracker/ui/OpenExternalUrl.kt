package com.evnevia.gymtracker.ui

import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens [url] in the browser (or whichever app handles it), outside this app's task. */
fun openExternalUrl(context: Context, url: String) {
    context.startActivity(
        Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}
