/*
 * Provides shared Compose building blocks for the app's screens: three vector icons, a rounded
 * image loaded by resource name, a list row, a lazy list of rows, and a scaffold whose top bar has
 * an overflow menu. ImageTextList renders each RowItem through ImageTextRow. That row draws its
 * picture with NamedImage and styles its title with variantStyled. Tapping a row's photo opens
 * PhotoViewerDialog, and its confirm action ends in the same onClick as tapping the row.
 * AppScaffold places action buttons from an optional UserMenuState and, when one is given, the
 * private UserMenu, which keeps its own open, sign-in-offer and share state and watches
 * ChatClient.token.
 */
package com.evnevia.gymtracker.ui.components

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Login
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.MailOutline
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathParser
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.evnevia.gymtracker.R
import com.evnevia.gymtracker.chat.ChatClient
import com.evnevia.gymtracker.ui.openExternalUrl
import com.evnevia.gymtracker.ui.ShareAppDialog
import com.evnevia.gymtracker.util.ResourceNames

/**
 * Built lazily on first access and then shared by every composition. The 24x24 viewport matches
 * the 24dp size, so path units map one to one to dp. EvenOdd fill turns the inner subpath into a
 * hole rather than a filled area.
 */
val ChatIcon: ImageVector by lazy {
    ImageVector.Builder(
        "Chat", 24.dp, 24.dp, 24f, 24f
    ).addPath(
        PathParser().parsePathString("M20,2H4C2.9,2 2,2.9 2,4v18l4,-4h14c1.1,0 2,-0.9 2,-2V4C22,2.9 21.1,2 20,2zM20,16H5.17L4,17.17V4h16V16z")
            .toNodes(), pathFillType = PathFillType.EvenOdd, fill = SolidColor(Color.Black)
    ).build()
}

/**
 * Built the same way as ChatIcon. EvenOdd fill leaves the enclosed subpaths as cutouts in the
 * filled shape.
 */
val CameraIcon: ImageVector by lazy {
    ImageVector.Builder(
        "Camera", 24.dp, 24.dp, 24f, 24f
    ).addPath(
        PathParser().parsePathString("M9,2L7.17,4H4c-1.1,0 -2,0.9 -2,2v12c0,1.1 0.9,2 2,2h16c1.1,0 2,-0.9 2,-2V6c0,-1.1 -0.9,-2 -2,-2h-3.17L15,2H9zM12,17c-2.76,0 -5,-2.24 -5,-5s2.24,-5 5,-5 5,2.24 5,5 -2.24,5 -5,5zM12,9a3,3 0 1,0 0,6 3,3 0 0,0 0,-6z")
            .toNodes(), pathFillType = PathFillType.EvenOdd, fill = SolidColor(Color.Black)
    ).build()
}

/**
 * Uses the builder's default fill type instead of EvenOdd. It is also reused as the finish-workout
 * icon in UserMenu.
 */
val SessionIcon: ImageVector by lazy {
    ImageVector.Builder(
        "Session", 24.dp, 24.dp, 24f, 24f
    ).addPath(
        PathParser().parsePathString("M20.57,14.86L22,13.43 20.57,12 17,15.57 8.43,7 12,3.43 10.57,2 9.14,3.43 7.71,2 5.57,4.14 4.14,2.71 2.71,4.14l1.43,1.43L2,7.71l1.43,1.43L2,10.57 3.43,12 7,8.43 15.57,17 12,20.57 13.43,22l1.43,-1.43L16.29,22l2.14,-2.14 1.43,1.43 1.43,-1.43 -1.43,-1.43L22,16.29z")
            .toNodes(), fill = SolidColor(Color.Black)
    ).build()
}

@Composable
fun NamedImage(
    name: String, modifier: Modifier = Modifier, contentDescription: String? = null,
    contentScale: ContentScale = ContentScale.Crop,
) {
    val ctx = LocalContext.current
    // Keyed on name, so the name-to-resource lookup runs once per distinct name and runs again
    // only when the caller passes a different one. It uses whatever LocalContext held when it ran.
    val res = remember(name) {
        ResourceNames.drawable(
            ctx, name
        )
    }
    // The 12dp rounded clip is appended after the caller's modifier, so it applies on every call
    // and callers cannot turn it off. With the default Crop scale, the image fills that clipped
    // box.
    Image(
        painterResource(res), contentDescription, modifier.clip(RoundedCornerShape(12.dp)),
        contentScale = contentScale
    )
}

/** Shared row layout: image, title + subtitle, then an optional favourite heart and trailing content.
 *  Whole row is clickable; `dimmed` lowers opacity. `variant` highlights the base name of titles
 *  that carry a parenthesized suffix (see [variantStyled]). */
@Composable
fun ImageTextRow(
    imageName: String, title: String, subtitle: String? = null, onClick: () -> Unit,
    modifier: Modifier = Modifier, favorite: Boolean = false, dimmed: Boolean = false,
    trailing: (@Composable () -> Unit)? = null, subtitleLines: Int = 1, variant: Boolean = false,
    onImageClick: (() -> Unit)? = null,
    /** Overrides the default secondary-color `Text(subtitle)` with arbitrary composable content. */
    subtitleContent: (@Composable () -> Unit)? = null
) {
    // alpha wraps the whole row, so dimming also fades the heart and the trailing content.
    // clickable comes before padding, so the padded area is part of the tap target.
    Row(
        modifier.alpha(if (dimmed) 0.45f else 1f).fillMaxWidth()
            .clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically
    ) {
        // The image gets its own clickable and spoken label only when onImageClick is given.
        // Compose sends the tap to this inner clickable first, so tapping the photo runs
        // onImageClick instead of the row's onClick.
        NamedImage(imageName, Modifier.size(64.dp).then(if (onImageClick != null) Modifier.clickable(onClick = onImageClick).semantics { contentDescription = "View photo $title" } else Modifier))
        // weight(1f) gives the text column all the width left after the 64dp image, so the heart
        // and trailing content keep their natural size at the end of the row.
        Column(
            Modifier.padding(start = 16.dp).weight(1f),
            verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
        ) {
            Text(
                variantStyled(title, variant), style = MaterialTheme.typography.titleMedium,
                maxLines = 2, overflow = TextOverflow.Ellipsis
            )
            // subtitleContent takes precedence, and subtitle is used only when it is null. With
            // both null, the column shows just the title.
            if (subtitleContent != null) subtitleContent()
            else if (subtitle != null) Text(
                subtitle, style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.secondary,
                maxLines = subtitleLines, overflow = TextOverflow.Ellipsis
            )
        }
        if (favorite) Icon(
            Icons.Filled.Favorite, stringResource(R.string.favorite), tint = Color(0xFFD32F2F)
        )
        trailing?.invoke()
    }
}

/** When `on` and the title has a " (...)" suffix, shows the part before it in bold red and the
 * suffix plain; otherwise the title is returned unstyled. */
fun variantStyled(title: String, on: Boolean): AnnotatedString {
    // Only the first " (" counts. For example, "Bench Press (Incline)" gives i = 11, so "Bench
    // Press" is bold red and " (Incline)" is plain. A title that starts with " (" gives i = 0 and
    // stays unstyled, as does any title when on is false. The closing parenthesis is never
    // checked.
    val i = title.indexOf(" (")
    if (on && i > 0) return buildAnnotatedString {
        pushStyle(SpanStyle(color = Color(0xFFD32F2F), fontWeight = FontWeight.Bold))
        append(title.substring(0, i))
        pop()
        append(title.substring(i))
    }
    return AnnotatedString(title)
}

/** Lazy list of `items`; shows `empty` instead when the list is empty and `empty` is set. Tapping a
 * row's photo opens `PhotoViewerDialog`, whose confirm action closes it and selects the item. */
@Composable
fun ImageTextList(
    items: List<RowItem>, onClick: (RowItem) -> Unit, modifier: Modifier = Modifier,
    empty: String? = null
) {
    // Holds the item whose photos are being viewed. It is remembered before the early return, so
    // the state slot exists on every path.
    val viewing = remember { mutableStateOf<RowItem?>(null) }
    // When the list is empty and no empty text is given, this falls through to an empty
    // LazyColumn.
    if (items.isEmpty() && empty != null) {
        Text(
            empty, modifier.padding(24.dp), style = MaterialTheme.typography.bodyLarge
        )
        return
    }
    LazyColumn(
        modifier.fillMaxSize(), contentPadding = PaddingValues(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp)
    ) {
        // Keys come from RowItem.key and must be distinct, because LazyColumn rejects duplicate
        // keys. They also keep each row's state attached to its item as the list changes.
        items(items, key = { it.key }) { item ->
            ImageTextRow(
                item.imageName, item.title, item.subtitle, onClick = { onClick(item) },
                favorite = item.favorite, dimmed = item.dimmed, variant = item.variant,
                onImageClick = if (item.photos.isNotEmpty()) ({ viewing.value = item }) else null
            )
        }
    }
    // Both dialog actions clear viewing first so the dialog closes. The confirm action then calls
    // onClick with the viewed item, which has the same result as tapping its row.
    viewing.value?.let { cur ->
        PhotoViewerDialog(
            cur.photos, stringResource(R.string.add_this), { viewing.value = null; onClick(cur) },
            { viewing.value = null })
    }
}

/** Screen scaffold with a primary-colored top bar: optional back and home buttons, the actions
 * offered by `userMenu`, and screen-specific `extraActions`. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppScaffold(
    title: String, onBack: (() -> Unit)? = null, onHome: (() -> Unit)? = null,
    userMenu: UserMenuState? = null,
    extraActions: @Composable () -> Unit = {}, content: @Composable (PaddingValues) -> Unit
) {
    // content receives the Scaffold's inner padding and must apply it to stay clear of the top
    // bar.
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
            navigationIcon = {
                if (onBack != null) IconButton(onClick = onBack) {
                    // navigationIcon stays empty when onBack is null.
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, stringResource(R.string.back))
                }
            },
            actions = {
                // Order: chat, screen extras, QR scan, open session, home, user menu.
                userMenu?.onChat?.let { onChat ->
                    IconButton(onClick = onChat, modifier = Modifier.semantics {
                        // Each action button carries its spoken label in the button's semantics
                        // while the icon's description is null, so it is announced once. A button
                        // appears only when its UserMenuState callback is non-null.
                        contentDescription = "Open chat"
                    }) { Icon(ChatIcon, contentDescription = null) }
                }
                extraActions()
                userMenu?.onScanQr?.let { onScanQr ->
                    IconButton(onClick = onScanQr, modifier = Modifier.semantics {
                        contentDescription = "Scan machine QR"
                    }) { Icon(CameraIcon, contentDescription = null) }
                }
                userMenu?.onOpenSession?.let { onOpenSession ->
                    IconButton(onClick = onOpenSession, modifier = Modifier.semantics {
                        // The home button after this one uses the explicit onHome when it is given
                        // and otherwise falls back to userMenu.onHome. It is omitted when both are
                        // null.
                        contentDescription = "Open session in progress"
                    }) { Icon(SessionIcon, contentDescription = null) }
                }
                (onHome ?: userMenu?.onHome)?.let { IconButton(onClick = it) { Icon(Icons.Filled.Home, null) } }
                userMenu?.let { UserMenu(it) }
            },
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = MaterialTheme.colorScheme.primary,
                navigationIconContentColor = MaterialTheme.colorScheme.onPrimary, titleContentColor = MaterialTheme.colorScheme.onPrimary,
                actionIconContentColor = MaterialTheme.colorScheme.onPrimary
            )
        )
    }, content = content)
}

/**
 * Builds the overflow menu from fixed entries plus two conditional ones: finish workout appears
 * when state.canFinish is true, and connect appears while ChatClient.token is null. Every entry
 * sets open to false before acting, so the menu closes on each choice.
 */
@Composable
private fun UserMenu(state: UserMenuState) {
    // open drives DropdownMenu's expanded flag. Tapping outside the menu resets it through
    // onDismissRequest.
    var open by remember { mutableStateOf(false) }
    val ctx = LocalContext.current
    // Dialog offering to sign in, opened from the menu while signed out.
    var offer by remember { mutableStateOf(false) }
    if (offer) {
        // Both buttons and an outside dismissal clear offer. Only the confirm button goes on to
        // call ChatClient.openLogin with the current context.
        AlertDialog(onDismissRequest = { offer = false }, confirmButton = {
            TextButton(onClick = { offer = false; ChatClient.openLogin(ctx) }) { Text(stringResource(R.string.menu_assistant_connect)) }
        }, dismissButton = {
            TextButton(onClick = { offer = false }) { Text(stringResource(R.string.cancel)) }
        }, title = { Text(stringResource(R.string.assistant_offer_title)) },
            text = { Text(stringResource(R.string.assistant_offer_text)) })
    }
    // collectAsState without an initial value requires token to be a StateFlow. A null value
    // counts as signed out and adds the connect entry to the menu.
    val connected by ChatClient.token.collectAsState()
    // Share app: opens the system share sheet with the download link.
    var sharing by remember { mutableStateOf(false) }
    if (sharing) {
        // The link is inserted into the share_app_message string resource to form the text that
        // gets shared.
        val url = "https://site.example/app/descargar"
        val message = stringResource(R.string.share_app_message, url)
        // ShareAppDialog decides whether sharing goes ahead. onShareLink clears the flag and sends
        // the message as plain text through a system chooser with no title, while onDismiss only
        // clears the flag.
        ShareAppDialog(
            onShareLink = {
                sharing = false
                ctx.startActivity(
                    Intent.createChooser(
                        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message),
                        null
                    )
                )
            },
            onDismiss = { sharing = false }
        )
    }
    // Only sets open; the menu itself is drawn by the DropdownMenu below.
    IconButton(onClick = { open = true }) { Icon(Icons.Filled.MoreVert, stringResource(R.string.user_menu)) }
    DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
        DropdownMenuItem(text = { Text(stringResource(R.string.menu_account)) }, onClick = { open = false; state.onAccount() }, leadingIcon = { Icon(Icons.Filled.AccountCircle, null) })
        DropdownMenuItem(text = { Text(stringResource(R.string.settings_title)) }, onClick = { open = false; state.onSettings() }, leadingIcon = { Icon(Icons.Filled.Settings, null) })
        // Shown only while state.canFinish is true; the menu reuses SessionIcon for this entry.
        if (state.canFinish)
            DropdownMenuItem(text = { Text(stringResource(R.string.menu_finish_workout)) }, onClick = { open = false; state.onFinishWorkout() }, leadingIcon = { Icon(SessionIcon, null) })
        // Selecting this entry does not sign in directly. It raises offer, which shows the
        // confirmation dialog above.
        if (connected == null)
            DropdownMenuItem(text = { Text(stringResource(R.string.menu_assistant_connect)) }, onClick = { open = false; offer = true }, leadingIcon = { Icon(Icons.AutoMirrored.Filled.Login, null) })
        // Contact and suggestion entries leave the app through openExternalUrl. The suggestion
        // address comes from ChatClient.suggestionUrl.
        DropdownMenuItem(text = { Text(stringResource(R.string.contact_us)) }, onClick = { open = false; openExternalUrl(ctx, "https://site.example/contacto") }, leadingIcon = { Icon(Icons.Filled.MailOutline, null) })
        DropdownMenuItem(text = { Text(stringResource(R.string.send_suggestion)) }, onClick = { open = false; openExternalUrl(ctx, ChatClient.suggestionUrl("0.9.3")) }, leadingIcon = { Icon(Icons.Filled.Lightbulb, null) })
        // Setting sharing shows ShareAppDialog on the next recomposition, once the menu has
        // closed.
        DropdownMenuItem(text = { Text(stringResource(R.string.share_app)) }, onClick = { open = false; sharing = true }, leadingIcon = { Icon(Icons.Filled.Share, null) })
        DropdownMenuItem(text = { Text(stringResource(R.string.about_title)) }, onClick = { open = false; state.onAbout() }, leadingIcon = { Icon(Icons.Filled.Info, null) })
    }
}
