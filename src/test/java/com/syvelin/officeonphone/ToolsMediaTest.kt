/*
 * Covers the tool screens: converting documents to PDF through a waiting list, scanning text from
 * a camera photo, playing tip videos with stored view info, and the plain web page screen. Input
 * files go into LocalFile folders, and each screen is built from the intent the previous one
 * started. Results are read from toasts, list rows, the clipboard and Preference. Network steps
 * run against the stub servers and are awaited with waitUntil, with longer timeouts where
 * conversion or recognition runs.
 */
package com.syvelin.officeonphone

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syvelin.officeonphone.data.LocalFile
import com.syvelin.officeonphone.data.VideoPlayInfo
import com.syvelin.officeonphone.http.FileServer
import com.syvelin.officeonphone.ui.CameraActivity
import com.syvelin.officeonphone.ui.HomeFragment
import com.syvelin.officeonphone.ui.MainActivity
import com.syvelin.officeonphone.ui.SelectDocActivity
import com.syvelin.officeonphone.ui.TextScanResult
import com.syvelin.officeonphone.ui.ToPdfActivity
import com.syvelin.officeonphone.ui.VideoPlayActivity
import com.syvelin.officeonphone.ui.VideosActivity
import com.syvelin.officeonphone.ui.WebviewActivity
import com.syvelin.officeonphone.utils.Preference
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToolsMediaTest {
    @Before
    fun freshFileProvider() = clearFileProviderCache()

    private fun toPdf() = Robolectric.buildActivity(ToPdfActivity::class.java).setup().get()

    /**
     * Lays out every row to read its title, in list order.
     */
    private fun titles(list: RecyclerView) = List(list.adapter!!.itemCount) { list.row(it).findViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun toPdfAddsDeletesAndConvertsWaitingFiles() {
        val work = LocalFile.workDir()
        // SelectDocActivity lists notes and list but leaves out old.pdf. list.txt is offered, then
        // rejected once it is picked.
        File(work, "notes.docx").writeText("Quarterly notes")
        File(work, "old.pdf").writeText("pdf")
        File(work, "list.txt").writeText("x")
        var activity = toPdf()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyView).visibility)

        // Add: SelectDocActivity lists the recent documents but PDFs and hands back the picked one.
        activity.findViewById<View>(R.id.add).performClick()
        // Add starts SelectDocActivity for a result. The test builds it from that intent and
        // passes its result intent back by hand.
        val select = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SelectDocActivity::class.java.name, select.intent.component!!.className)
        val selectDoc = Robolectric.buildActivity(SelectDocActivity::class.java, select.intent).setup().get()
        val docs = selectDoc.findViewById<RecyclerView>(R.id.list)
        assertEquals(setOf("notes", "list"), titles(docs).toSet())
        // Picking list.txt finishes the selector, but the pick is refused with the
        // unsupported-format toast.
        docs.clickRow(titles(docs).indexOf("list"))
        assertTrue(selectDoc.isFinishing)
        shadowOf(activity).receiveResult(select.intent, Activity.RESULT_OK, shadowOf(selectDoc).resultIntent)
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("不支持的格式，请选择 word，ppt 或者 excel 文档", ShadowToast.getTextOfLatestToast())

        // The same selector is clicked again, so its result intent now names notes.
        docs.clickRow(titles(docs).indexOf("notes"))
        shadowOf(activity).receiveResult(select.intent, Activity.RESULT_OK, shadowOf(selectDoc).resultIntent)
        // The accepted file is copied into the waiting folder and appears as the only row.
        waitUntil { LocalFile.tmpToPdfFiles().isNotEmpty() && activity.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount == 1 }
        // A modification time of 0 makes broken.pptx the oldest file, so the rebuilt screen lists
        // it after notes.
        File(LocalFile.tmpToPdfDir(), "broken.pptx").apply { writeBytes(ByteArray(64)) }.setLastModified(0)
        activity = toPdf()
        val list = activity.findViewById<RecyclerView>(R.id.list)
        assertEquals(listOf("notes", "broken"), titles(list))

        // Convert: the good file becomes a PDF in the work folder; the broken one fails and waits.
        activity.findViewById<View>(R.id.toPDF).performClick()
        // Conversion may take up to 120 seconds. notes becomes notes.pdf in the work folder and
        // leaves the list, while broken fails and stays in the list.
        waitUntil(120_000) { ShadowToast.getTextOfLatestToast() == "转换失败，请检查网络稍后重试" }
        assertTrue(File(work, "notes.pdf").length() > 0)
        assertEquals(listOf("broken"), titles(list))

        // Deleting a row removes the waiting file, and the empty list shows emptyView.
        list.row(0).findViewById<View>(R.id.delete).performClick()
        assertTrue(LocalFile.tmpToPdfFiles().isEmpty())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyView).visibility)
    }

    @Test
    fun scanTextFromAPicture() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Tools row 5 opens CameraActivity.
        main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView().findViewById<RecyclerView>(R.id.tools).clickRow(5)
        val camera = Robolectric.buildActivity(CameraActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // The camera permission is granted before the click, so the click goes straight to
        // capture.
        shadowOf(camera.application).grantPermissions(android.Manifest.permission.CAMERA)
        camera.findViewById<View>(R.id.takePicture).performClick()
        val capture = shadowOf(camera).nextStartedActivityForResult.intent
        // This pops the plain started intent as well, so the peek below only sees the screen
        // started after recognition.
        shadowOf(camera).nextStartedActivity
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        val photo = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The capture's output URI names a file in cacheDir. The test writes the scan.png resource
        // there as the captured photo.
        File(camera.cacheDir, photo.lastPathSegment!!).outputStream().use { out -> javaClass.getResourceAsStream("/scan.png")!!.copyTo(out) }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, Intent())
        waitUntil(60_000) { shadowOf(camera).peekNextStartedActivity() != null }
        val result = shadowOf(camera).nextStartedActivity
        // The recognized text reaches TextScanResult in the "text" extra.
        assertEquals("HELLO OFFICE", result.getStringExtra("text"))

        val scan = Robolectric.buildActivity(TextScanResult::class.java, result).setup().get()
        assertEquals("HELLO OFFICE", scan.findViewById<TextView>(R.id.text).text.toString())
        scan.findViewById<View>(R.id.copy).performClick()
        // Copy puts the text on the clipboard. toPDF then converts it, leaving exactly one file in
        // the work folder, a pdf.
        assertEquals("HELLO OFFICE", (scan.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
        scan.findViewById<View>(R.id.toPDF).performClick()
        waitUntil(60_000) { ShadowToast.getTextOfLatestToast() == "转换成功" }
        assertEquals(listOf("pdf"), LocalFile.workDir().listFiles()!!.map { it.extension })
    }

    @Test
    fun videosPlayWithAStoredDateAndACountThatNeverFalls() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        val ticks = home.findViewById<RecyclerView>(R.id.tickVideos)
        assertEquals(FileServer.getVideoTitles(), titles(ticks))
        ticks.clickRow(2)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(FileServer.getVideoUrl(2), intent.getStringExtra("url"))
        val controller = Robolectric.buildActivity(VideoPlayActivity::class.java, intent).setup()
        val play = controller.get()
        assertEquals("等于号的小妙用", play.findViewById<TextView>(R.id.name).text)
        // The first play stores VideoPlayInfo as JSON under the video's URL in Preference. Its
        // createTime lies 3 to 10 days back, and its count falls between 1000 and 10999.
        val first = Preference.gson.fromJson(Preference.sharedPreferences.getString(intent.getStringExtra("url"), null), VideoPlayInfo::class.java)
        // Milliseconds are turned into days by dividing by 86,400,000.
        val daysBack = (System.currentTimeMillis() - first.createTime) / 86_400_000.0
        assertTrue(daysBack in 3.0..10.0 && first.playCount in 1000..10999)
        // The count is shown in thousands, followed by "k观看".
        assertTrue(play.findViewById<TextView>(R.id.info).text.endsWith("k观看"))
        assertTrue(play.videoPlayer.isPlaying)

        // The same URL again changes nothing; another video plays in the same screen.
        val info = play.findViewById<TextView>(R.id.info).text
        // After a pause, delivering the same URL leaves the info text alone and does not restart
        // playback.
        play.videoPlayer.pause()
        controller.newIntent(intent)
        assertEquals(info, play.findViewById<TextView>(R.id.info).text)
        assertFalse(play.videoPlayer.isPlaying)
        // Another video delivered through the same controller replaces the name on the same
        // screen.
        play.findViewById<RecyclerView>(R.id.otherVideos).clickRow(0)
        controller.newIntent(shadowOf(play).nextStartedActivity)
        assertEquals("3d切换效果", play.findViewById<TextView>(R.id.name).text)

        // A new screen for the first URL keeps the stored createTime and never shows a lower
        // count.
        val again = Robolectric.buildActivity(VideoPlayActivity::class.java, intent).setup().get()
        val second = Preference.gson.fromJson(Preference.sharedPreferences.getString(intent.getStringExtra("url"), null), VideoPlayInfo::class.java)
        assertEquals(first.createTime, second.createTime)
        assertTrue(second.playCount >= first.playCount)

        // More opens VideosActivity's grid of 20 items. Its last row, 19, starts the matching URL.
        home.findViewById<View>(R.id.more_ticks).performClick()
        val videos = Robolectric.buildActivity(VideosActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val grid = videos.findViewById<RecyclerView>(R.id.videos)
        assertEquals(20, grid.adapter!!.itemCount)
        grid.clickRow(19)
        assertEquals(FileServer.getVideoUrl(19), shadowOf(videos).nextStartedActivity.getStringExtra("url"))
    }

    @Test
    fun webviewShowsThePageWithItsTitle() {
        // WebviewActivity loads the "url" extra and shows the "title" extra. Back finishes the
        // screen.
        val intent = Intent().putExtra("url", "http://docs.example:9000/word_use.html").putExtra("title", "服务协议")
        val web = Robolectric.buildActivity(WebviewActivity::class.java, intent).setup().get()
        assertEquals("http://docs.example:9000/word_use.html", shadowOf(web.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        assertEquals("服务协议", web.findViewById<TextView>(R.id.title).text)
        web.findViewById<View>(R.id.back).performClick()
        assertTrue(web.isFinishing)
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun stubs() = startStubs()
    }
}
