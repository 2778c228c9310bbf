/*
 * Renders the smart album screen: a colored app bar, a body picked from the SmartAlbumState
 * variant, and, in selection mode with at least one selected id, a bottom action bar laid over the
 * list. All data and selection state come from the caller through smartAlbumState and
 * selectionUiState, and every user action goes back out through the callbacks. The one piece of
 * local state is the year filter index inside AlbumListContent. A tap on a card either toggles its
 * id or opens the album, depending on the selection flag, while a long press always goes to
 * onAlbumLongClick. The action bar's album list is rebuilt on each composition by matching the
 * selected ids against the Success album list.
 */
package com.alnoro.jallator.workflow.pages.bestphoto.compose

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.border
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.alnoro.jallator.workflow.pages.bestphoto.BestPhotoViewModel.AlbumSelectionUiState
import com.alnoro.jallator.workflow.pages.bestphoto.BestPhotoViewModel.SmartAlbumState
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.smartalbum.SmartAlbum

/**
 * 智能相册屏幕
 *
 * @param smartAlbumState 智能相册状态
 * @param selectionUiState 选择模式 UI 状态
 * @param onAlbumClick 相册点击回调（非选择模式）
 * @param onAlbumLongClick 相册长按回调
 * @param onToggleSelection 切换选择状态回调
 * @param onExitSelectionMode 退出选择模式回调
 * @param onContinueWithSelection 使用选中相册继续回调
 * @param onBackClick 返回按钮点击回调
 * @param onNavigateToCustomDateRange 导航到自定义日期范围回调
 * @param modifier 修饰符
 */
@Suppress("FunctionName", "LongMethod")
@Composable
fun AISmartAlbumScreen(
    smartAlbumState: SmartAlbumState,
    selectionUiState: AlbumSelectionUiState,
    onAlbumClick: (SmartAlbum) -> Unit,
    onAlbumLongClick: (SmartAlbum) -> Unit,
    onToggleSelection: (String) -> Unit,
    onExitSelectionMode: () -> Unit,
    onContinueWithSelection: () -> Unit,
    onBackClick: () -> Unit,
    onNavigateToCustomDateRange: () -> Unit,
    modifier: Modifier = Modifier
) {
    // A Box is used so the action bar, emitted after the Column, is drawn on top of the list and
    // can be aligned to the bottom instead of taking space in the column.
    Box(modifier = modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize()
        ) {
            // 自定义AppBar
            CustomAppBar(
                title = if (selectionUiState.isSelectionMode) {
                    // The count is the size of the selected id set, not of the matching albums.
                    // Three selected ids give 3 even if some of them are missing from the current
                    // album list.
                    stringResource(
                        R.string.best_photo_ai_memory_album_selected_count,
                        selectionUiState.selectedAlbumIds.size
                    )
                } else {
                    stringResource(R.string.best_photo_ai_memory_album_title)
                },
                isSelecting = selectionUiState.isSelectionMode,
                onNavigationClick = if (selectionUiState.isSelectionMode) onExitSelectionMode else onBackClick,
                onCustomDateRangeClick = onNavigateToCustomDateRange
            )
            
            // 内容区域
            Box(
                modifier = Modifier.fillMaxSize()
            ) {
                // Each state variant maps to exactly one body composable. Only Success receives
                // the selection state and the card callbacks, so in Loading, Empty or Error the
                // selection mode changes only the app bar and the action bar.
                when (smartAlbumState) {
                    is SmartAlbumState.Loading -> {
                        LoadingContent()
                    }
                    is SmartAlbumState.Success -> {
                        // AlbumListContent keeps its own year filter, remembered against this
                        // albums list, so a new Success list resets the filter.
                        AlbumListContent(
                            albums = smartAlbumState.albums,
                            selectionUiState = selectionUiState,
                            onAlbumClick = onAlbumClick,
                            onAlbumLongClick = onAlbumLongClick,
                            onToggleSelection = onToggleSelection
                        )
                    }
                    is SmartAlbumState.Empty -> {
                        EmptyContent()
                    }
                    is SmartAlbumState.Error -> {
                        ErrorContent(message = smartAlbumState.message)
                    }
                }
            }
        }
        
        // 底部操作栏 - 有选中相册时显示
        if (selectionUiState.isSelectionMode && selectionUiState.selectedAlbumIds.isNotEmpty()) {
            // The filter keeps album-list order, not the order of selection: ids {a, c} over
            // albums [a, b, c] give [a, c]. When the state is not Success the list is empty, yet
            // the bar is still shown, because its condition checks only the id set.
            val selectedAlbums = when (smartAlbumState) {
                is SmartAlbumState.Success -> smartAlbumState.albums.filter { it.id in selectionUiState.selectedAlbumIds }
                else -> emptyList()
            }
            
            // Modifier.align is available here because this call sits in the outer Box's scope.
            SelectionActionBar(
                selectedAlbums = selectedAlbums,
                onContinueClick = onContinueWithSelection,
                modifier = Modifier.align(Alignment.BottomCenter)
            )
        }
    }
}

/**
 * 相册列表内容
 */
@Suppress("FunctionName", "LongMethod")
@Composable
private fun AlbumListContent(
    albums: List<SmartAlbum>,
    selectionUiState: AlbumSelectionUiState,
    onAlbumClick: (SmartAlbum) -> Unit,
    onAlbumLongClick: (SmartAlbum) -> Unit,
    onToggleSelection: (String) -> Unit
) {
    // 提取可用年份列表（按降序排列）
    val availableYears = remember(albums) {
        // Albums with a null startDate are dropped from the year list, and toSet removes repeats
        // before the descending sort. Start years 2021, 2023, null and 2021 give ["All", "2023",
        // "2021"], so albums without a date can only appear under "All".
        val yearSet = albums
            .mapNotNull { it.startDate?.year }
            .toSet()
            .sortedDescending()
        
        // 年份过滤器（"All" + 具体年份）
        listOf("All") + yearSet.map { it.toString() }
    }
    
    // 选中的年份索引
    var selectedYearIndex by remember(availableYears) { mutableStateOf(0) }
    
    // 过滤后的相册列表
    val displayedAlbums = remember(selectedYearIndex, albums, availableYears) {
        // Index 0 is always "All" and returns the list unchanged. Any other index turns the chip
        // text back into an Int and keeps albums whose start year equals it. With ["All", "2023",
        // "2021"], index 1 keeps only 2023 albums, and an album with a null startDate never
        // matches.
        if (selectedYearIndex == 0 || availableYears.isEmpty()) {
            // 显示全部
            albums
        } else {
            // 按年份过滤
            val selectedYear = availableYears[selectedYearIndex].toIntOrNull()
            albums.filter { album ->
                album.startDate?.year == selectedYear
            }
        }
    }
    
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // 年份按钮行（有多个年份时显示）
        if (availableYears.size > 1) {
            // The chip row appears only when at least one real year exists beside "All". It
            // scrolls horizontally, so any number of years fits on one line.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 16.dp, vertical = 12.dp)
                    .horizontalScroll(rememberScrollState())
            ) {
                // The index is stored rather than the year text, so the selection is tied to a
                // position in availableYears and goes back to "All" when that list changes.
                availableYears.forEachIndexed { index, year ->
                    YearPillButton(
                        text = year,
                        selected = selectedYearIndex == index,
                        onClick = { selectedYearIndex = index }
                    )
                }
            }
        }
    
        // The 96dp bottom content padding lets the last card scroll up past the region that the
        // overlaid action bar covers.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize(),
            contentPadding = PaddingValues(
                start = 16.dp,
                end = 16.dp,
                top = 16.dp,
                bottom = 96.dp
            ),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Keys are album ids, so each item's remembered animation state follows its album when
            // the year filter changes the list. LazyColumn requires unique keys, so duplicate ids
            // in one displayed list are not allowed.
            items(
                items = displayedAlbums,
                key = { it.id }
            ) { album ->
                val isSelected = album.id in selectionUiState.selectedAlbumIds
                // The click lambda reads the selection flag when it runs. The same card therefore
                // toggles its id in selection mode and opens the album otherwise.
                SmartAlbumCard(
                    album = album,
                    selected = isSelected,
                    selectionMode = selectionUiState.isSelectionMode,
                    onClick = {
                        if (selectionUiState.isSelectionMode) {
                            // 选择模式：切换选中状态
                            onToggleSelection(album.id)
                        } else {
                            // 普通模式：相册点击
                            onAlbumClick(album)
                        }
                    },
                    onCardClick = {
                        // 长按
                        onAlbumLongClick(album)
                    }
                )
            }
        }
    }
}

/**
 * 加载中内容
 */
@Suppress("FunctionName", "LongMethod")
@Composable
fun LoadingContent() {
    // A full-size box centers a fixed spinner and loading label. It takes no state and shows
    // nothing from the data.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // The spinner uses the same primary color resource as the app bar background.
            CircularProgressIndicator(
                modifier = Modifier.size(48.dp),
                color = colorResource(id = R.color.colorPrimary)
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.best_photo_ai_memory_album_loading),
                fontSize = 16.sp,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
            )
        }
    }
}

/**
 * 空状态内容
 */
@Suppress("FunctionName")
@Composable
fun EmptyContent() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
            modifier = Modifier.padding(40.dp)
        ) {
            // The empty state uses only fixed string resources: a bold title over a dimmer
            // message.
            Text(
                text = stringResource(R.string.best_photo_ai_memory_album_empty_title),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                color = MaterialTheme.colorScheme.onSurface
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.best_photo_ai_memory_album_empty_message),
                fontSize = 14.sp,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
            )
        }
    }
}

/**
 * 错误状态内容
 */
@Suppress("FunctionName")
@Composable
fun ErrorContent(message: String) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
            modifier = Modifier.padding(40.dp)
        ) {
            // The title uses the red accent color to mark an error, while the message below uses
            // the dimmed surface color.
            Text(
                text = stringResource(R.string.best_photo_ai_memory_album_error_title),
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                color = colorResource(id = R.color.accent_colors_red)
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The message is shown exactly as given by the Error state. An empty string leaves a
            // blank line under the title.
            Text(
                text = message,
                fontSize = 14.sp,
                color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.7f)
            )
        }
    }
}

/**
 * 自定义AppBar，带导航图标和Custom Date Range按钮
 */
@Suppress("FunctionName", "LongMethod")
@Composable
fun CustomAppBar(
    title: String,
    isSelecting: Boolean,
    onNavigationClick: () -> Unit,
    onCustomDateRangeClick: (() -> Unit)?,
    modifier: Modifier = Modifier
) {
    // Modifiers apply from the outside in. The background is set before statusBarsPadding, so the
    // color fills the status bar inset, and the 48dp height applies only inside that padding. The
    // bar's total height is therefore the inset plus 48dp.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(color = colorResource(id = R.color.colorPrimary))
            .statusBarsPadding()
            .height(48.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The caller decides what this button does. AISmartAlbumScreen passes onExitSelectionMode
        // while selecting and onBackClick otherwise, matching the icon chosen below.
        IconButton(
            onClick = onNavigationClick,
            modifier = Modifier.size(48.dp)
        ) {
            // Selecting shows a close icon; otherwise a back arrow that flips in right-to-left
            // layouts.
            Icon(
                imageVector = if (isSelecting) Icons.Filled.Close else Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = if (isSelecting) "Exit selection" else "Back",
                tint = Color.White
            )
        }
        
        // weight(1f) makes the title take all remaining width, which pushes the date range button
        // to the end of the row.
        Text(
            text = title,
            color = Color.White,
            fontSize = 20.sp,
            modifier = Modifier.weight(1f)
        )
        
        // Custom Date Range 按钮（仅在非选择模式显示）
        if (onCustomDateRangeClick != null && !isSelecting) {
            // The button needs both a non-null callback and no active selection.
            // AISmartAlbumScreen always passes a callback, so on that screen the button hides only
            // during selection.
            Row(
                modifier = Modifier
                    .clickable(onClick = onCustomDateRangeClick)
                    .padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon has no content description because the text next to it already labels
                // the button.
                Icon(
                    imageVector = Icons.Filled.DateRange,
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = Color.White
                )
                Text(
                    text = stringResource(id = R.string.best_photo_custom_date_range),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Normal
                )
            }
        }
    }
}

/**
 * 已选相册封面 - 显示第一个相册的图片和总图片数
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Suppress("FunctionName", "LongMethod")
@Composable
fun SelectedAlbumCover(
    albums: List<SmartAlbum>,
    modifier: Modifier = Modifier
) {
    // The cover is fixed at 48dp, and the image, placeholder and overlay all fill it.
    val coverSize = 48.dp
    val firstAlbum = albums.firstOrNull()
    // photoCount is summed over every given album, not only the first. Counts 12 and 30 give 42,
    // and an empty list gives 0 over the placeholder.
    val totalPhotos = albums.sumOf { it.photoCount }
    
    Box(
        modifier = modifier.size(coverSize)
    ) {
        // 显示第一个相册的封面
        if (firstAlbum != null && firstAlbum.cover.isNotEmpty()) {
            // Only the first cover entry of the first album is loaded. The null and empty checks
            // above ensure first() has an element.
            GlideImage(
                model = firstAlbum.cover.first().uri,
                contentDescription = firstAlbum.name,
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(4.dp)),
                contentScale = ContentScale.Crop
            )
        } else {
            // 默认图标
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clip(RoundedCornerShape(4.dp))
                    .background(Color.White.copy(alpha = 0.3f)),
                contentAlignment = Alignment.Center
            ) {
                // This placeholder is used when the list is empty or the first album has no cover
                // entries.
                Text(text = "📷", fontSize = 20.sp)
            }
        }
        
        // 叠加层显示图片总数
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(4.dp))
                .background(Color.Black.copy(alpha = 0.5f)),
            contentAlignment = Alignment.Center
        ) {
            // The count sits in a half-transparent black layer drawn after the image. It darkens
            // the image and keeps the white number readable on any picture.
            Text(
                text = "$totalPhotos",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

/**
 * 年份过滤按钮 - Pill样式
 */
@Suppress("FunctionName", "LongMethod")
@Composable
fun YearPillButton(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The primary color is read once and used for the fill, the border and the unselected text.
    val primaryColor = colorResource(id = R.color.colorPrimary)
    // Despite its name, this value is an alpha from 0 to 1, animated over 200ms and applied to the
    // primary fill. The fill fades in and out, while the border and text colors switch at once.
    val backgroundColor by animateFloatAsState(
        targetValue = if (selected) 1f else 0f,
        animationSpec = tween(durationMillis = 200),
        label = "backgroundColor"
    )
    
    // Clipping first makes the fill and the click ripple follow the rounded shape. The clickable
    // comes before the padding, so the padded area is also tappable.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(primaryColor.copy(alpha = backgroundColor))
            .border(
                width = 1.5.dp,
                color = if (selected) Color.Transparent else primaryColor.copy(alpha = 0.3f),
                shape = RoundedCornerShape(20.dp)
            )
            .combinedClickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center
    ) {
        // The selected chip shows bold white text on the filled pill, and an unselected one shows
        // primary-colored text on a clear background.
        Text(
            text = text,
            color = if (selected) Color.White else primaryColor,
            fontSize = 14.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

/**
 * 智能相册列表项
 */
@Suppress("FunctionName", "LongMethod")
@Composable
private fun SmartAlbumCard(
    album: SmartAlbum,
    selected: Boolean,
    selectionMode: Boolean,
    onClick: () -> Unit,
    onCardClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // 添加弹簧动画效果
    val cardElevation by animateDpAsState(
        targetValue = if (selected) 8.dp else 2.dp,
        animationSpec = spring(
            stiffness = 300f
        ),
        label = "cardElevation"
    )
    
    // Selected cards shrink slightly to 98% of their size. The State object is kept and its value
    // is read in the modifier chain below.
    val scaleAnimation = animateFloatAsState(
        targetValue = if (selected) 0.98f else 1f,
        animationSpec = spring(
            dampingRatio = 0.7f,
            stiffness = 300f
        ),
        label = "scaleAnimation"
    )
    
    // 复选框动画
    val checkboxScale by animateFloatAsState(
        targetValue = if (selected) 1f else 0.8f,
        animationSpec = spring(
            dampingRatio = 0.6f,
            stiffness = 400f
        ),
        label = "checkboxScale"
    )

    // A click anywhere on the card goes to onClick, a long press to onCardClick.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .scale(scaleAnimation.value)
            .combinedClickable(
                onClick = onClick,
                onLongClick = onCardClick
            ),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(
            defaultElevation = cardElevation,
            pressedElevation = 4.dp
        )
    ) {
        // The card only handles animation, clicks and elevation. All visible content is drawn by
        // SmartAlbumCardContent, which receives the animated checkbox scale.
        SmartAlbumCardContent(
            album = album,
            selectionMode = selectionMode,
            selected = selected,
            checkboxScale = checkboxScale
        )
    }
}

/**
 * The album's cover, name, subtitle and photo count; in selection mode a check mark that is
 * filled when the album is selected.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun SmartAlbumCardContent(album: SmartAlbum, selectionMode: Boolean, selected: Boolean, checkboxScale: Float) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // firstOrNull means an album with no cover entries passes null as the model instead of
        // throwing.
        GlideImage(
            model = album.cover.firstOrNull()?.uri,
            contentDescription = album.name,
            modifier = Modifier.size(64.dp).clip(RoundedCornerShape(8.dp)),
            contentScale = ContentScale.Crop
        )
        // weight(1f) lets the text column take the width left between the 64dp cover and the check
        // mark.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = album.name, fontSize = 16.sp, fontWeight = FontWeight.SemiBold, color = Color.Black)
            Text(text = album.subtitle, fontSize = 13.sp, color = Color.Gray)
            // The photo count is shown as a bare number with no label.
            Text(text = "${album.photoCount}", fontSize = 13.sp, color = Color.Gray)
        }
        if (selectionMode) {
            // A 24dp box clipped with a 12dp radius forms a circle. It is grey when unselected and
            // primary-colored with a white check when selected.
            Box(
                modifier = Modifier
                    .scale(checkboxScale)
                    .size(24.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(if (selected) colorResource(id = R.color.colorPrimary) else Color.LightGray),
                contentAlignment = Alignment.Center
            ) {
                if (selected) Icon(Icons.Filled.Check, contentDescription = null, modifier = Modifier.size(16.dp), tint = Color.White)
            }
        }
    }
}

/**
 * 已选相册底部操作栏
 */
@Suppress("FunctionName", "LongMethod")
@Composable
private fun SelectionActionBar(
    selectedAlbums: List<SmartAlbum>,
    onContinueClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val primaryColor = colorResource(id = R.color.colorPrimary)
    val totalPhotos = selectedAlbums.sumOf { it.photoCount }
    
    // 从底部滑出动画
    val slideUp = animateDpAsState(
        targetValue = 0.dp,
        animationSpec = spring(
            dampingRatio = 0.8f,
            stiffness = 400f
        ),
        label = "slideUp"
    )

    // The outer padding and navigationBarsPadding sit outside the Surface's shape, so the bar
    // floats inset from the screen edges and above the system navigation bar. The primary fill and
    // shadow stay within the rounded shape.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .navigationBarsPadding(),
        shape = RoundedCornerShape(16.dp),
        color = primaryColor,
        tonalElevation = 4.dp,
        shadowElevation = 12.dp
    ) {
        SelectionActionBarContent(primaryColor, onContinueClick, selectedAlbums)()
    }
}
