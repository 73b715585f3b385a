/*
 * Shows the files in the app's pictures directory, newest first, as a lazy list of rows of three
 * cropped thumbnails. Tapping a thumbnail navigates to the "picture" route with the file's path. A
 * floating button, shown only when showFab is true, navigates to "camera_add". A remembered flag
 * can replace the whole screen with a policy dialog, and an empty directory shows one placeholder
 * item instead of rows.
 */
package app.album

import android.Manifest
import android.net.Uri
import ads2.LoggerFactory
import ads3.NativeToolBar
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Card
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.google.accompanist.insets.navigationBarsPadding
import app.home.Analytics
import app.layout.ImageFromData
import app.layout.EvenlySpacedRow
import app.media.getPicturesDir
import app.navigation.NavHelper
import app.navigation2.PolicyDialog
import java.io.File

object AlbumScreenHost {
    private val permissions = arrayOf(Manifest.permission.CAMERA)
    private val logger = LoggerFactory.create("HomeScreen")

    @ExperimentalFoundationApi
    @Composable
    fun AlbumScreen(navController: NavHostController, showFab: Boolean = true) {

        // While this flag is true, the early return skips the Scaffold, so only the dialog is
        // drawn. The state object itself is handed to the dialog.
        val showPolicy = remember { mutableStateOf(false) }
        if (showPolicy.value) {
            PolicyDialog(showPolicy)
            return
        }



        // listFiles() returns null when the directory is missing or cannot be read, which becomes
        // an empty list. The directory is read again on every recomposition.
        val items = getPicturesDir(LocalContext.current).listFiles()?.toList() ?: listOf()

        // Sorts newest first by last-modified time. Files with equal times keep their listing
        // order, because the sort is stable.
        val orderedFiles = items.sortedByDescending { it.lastModified() }

        // Starts empty and is set just before navigating, so it always holds the last tapped
        // file's path.
        var selectedImageUri by remember { mutableStateOf("") }


        Scaffold(topBar = AlbumComposables.topBarContent, floatingActionButton = {
            if (showFab)
                FloatingActionButton(
                    onClick = { navController.navigate("camera_add") },
                    Modifier.navigationBarsPadding(),
                    content = AlbumComposables.iconContent
                )
        }, content = {
            NativeToolBar("in_album") {

                // The Unit key runs this only once while the effect stays in composition, so the
                // count logged is the one seen on entry.
                LaunchedEffect(Unit) { Analytics.logEvent("album_count", orderedFiles.size.toString()) }

                LazyColumn(
                    Modifier
                        .background(
                            Brush.verticalGradient(
                                listOf(
                                    MaterialTheme.colors.primary, MaterialTheme.colors.background
                                )
                            )
                        ),
                ) {
                    // Files are laid out in rows of three, one list item per row.
                    for (index in 0 until orderedFiles.lastIndex / 3 + 1) {
                        // With 7 files, lastIndex is 6 and 6 / 3 + 1 gives 3 rows covering indices
                        // 0–2, 3–5 and 6. With no files, lastIndex is -1 and -1 / 3 truncates to
                        // 0, so the loop still runs once.
                        var rowItems = mutableListOf<File>()

                        for (j in (index * 3) until (index * 3 + 3)) {
                            if (j <= orderedFiles.lastIndex) {
                                rowItems.add(orderedFiles[j])
                            }
                        }

                        // Skips the empty row produced by the single pass over an empty list, so
                        // only the placeholder below appears.
                        if (rowItems.isNotEmpty()) {
                            item {

                                EvenlySpacedRow(3) {
                                    // The row always asks for three slots. getOrNull leaves the
                                    // missing slots of a short last row blank instead of throwing.
                                    val item = rowItems.getOrNull(it)

                                    if (item != null) {
                                        Card(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .clickable {
                                                    // A file Uri's path is the file's absolute path, and
                                                    // that path is what gets passed as the route
                                                    // argument.
                                                    selectedImageUri = Uri.fromFile(item).path ?: ""
                                                    NavHelper.navigateWithArg("picture", selectedImageUri)
                                                },
                                            content = {
                                                ImageFromData(
                                                    Uri.fromFile(item), modifier = Modifier
                                                        .fillMaxWidth()
                                                        .height(160.dp),
                                                    scale = ContentScale.Crop
                                                )
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                    if (orderedFiles.isEmpty()) {
                        // Added after the loop so an empty album gets exactly one placeholder
                        // item.
                        item(content = AlbumComposables.emptyItemContent)
                    }
                }
            }
        })
    }
}
