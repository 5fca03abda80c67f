/*
 * Tests the document features: importing and creating documents from the Home tab, downloading
 * templates, the Documents tab's lists and per-file options, and EditorActivity's page, save,
 * failures and file chooser. Files are written straight into LocalFile.workDir() and cacheDir. The
 * app's reactions are read back from the intents it starts, its toasts, dialogs and list rows. The
 * gates are checked in order: a logged-out user is sent to LoginActivity, and a user without free
 * uses or VIP is sent to VipActivity. The FileProvider root cache is cleared before each test, and
 * the user is logged out after it.
 */
package com.syvelin.officeonphone

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.syvelin.officeonphone.data.LocalFile
import com.syvelin.officeonphone.data.User
import com.syvelin.officeonphone.http.FileServer
import com.syvelin.officeonphone.ui.DocListFragment
import com.syvelin.officeonphone.ui.EditorActivity
import com.syvelin.officeonphone.ui.FileListFragment
import com.syvelin.officeonphone.ui.HomeFragment
import com.syvelin.officeonphone.ui.LoginActivity
import com.syvelin.officeonphone.ui.MainActivity
import com.syvelin.officeonphone.ui.TemplateListFragment
import com.syvelin.officeonphone.ui.TemplatesActivity
import com.syvelin.officeonphone.ui.VipActivity
import com.syvelin.officeonphone.utils.Encrypt
import com.syvelin.officeonphone.utils.Preference
import java.io.File
import org.junit.After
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DocumentTest {
    @After
    fun loggedOut() = User.logout()

    /**
     * FileProvider caches its roots statically, so clearing them lets content URIs resolve into
     * this test's folders.
     */
    @Before
    fun freshFileProvider() = clearFileProviderCache()

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * The type parameter is reified, so `is T` can test the fragment's class at run time. The
     * first matching fragment is returned.
     */
    private inline fun <reified T : Fragment> MainActivity.fragment() = supportFragmentManager.fragments.first { it is T }

    /**
     * Each call takes one intent off the started queue, checks that it targets EditorActivity, and
     * returns its "file" extra as a File.
     */
    private fun editorFile(activity: Activity): File {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(EditorActivity::class.java.name, intent.component!!.className)
        return File(intent.getStringExtra("file")!!)
    }

    @Test
    fun importCopiesThePickedDocumentBehindTheGates() {
        val main = main()
        val tools = main.fragment<HomeFragment>().requireView().findViewById<RecyclerView>(R.id.tools)
        // Row 0 is import. When logged out it only leads to LoginActivity.
        tools.clickRow(0)
        assertEquals(LoginActivity::class.java.name, main.nextStarted())

        login()
        tools.clickRow(0)
        // The document picker is started for a result with ACTION_GET_CONTENT.
        val picker = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        // The name has two dots, which checks that the copy keeps the full name
        // "report.final.docx" and not a shortened one.
        val picked = File(main.cacheDir, "report.final.docx").apply { writeText("content") }
        // The authority must match the app's provider. Its roots were reset in @Before, so they
        // point at this test's cacheDir.
        val uri = FileProvider.getUriForFile(main, "com.syvelin.officeonphone.fileprovider", picked)
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent().setData(uri))
        assertEquals("导入成功", ShadowToast.getTextOfLatestToast())
        val copy = editorFile(main)
        assertEquals(File(LocalFile.workDir(), "report.final.docx"), copy)
        assertEquals("content", copy.readText())

        // With free_times at 0, import goes to VipActivity and shows a toast instead of opening
        // the picker.
        Preference.save("free_times", 0)
        tools.clickRow(0)
        assertEquals(VipActivity::class.java.name, main.nextStarted())
        assertEquals("需要 VIP 才可以使用", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun newDocumentsCopyTheirTemplates() {
        login()
        val main = main()
        val tools = main.fragment<HomeFragment>().requireView().findViewById<RecyclerView>(R.id.tools)
        // Rows 1 to 3 create a Word, Excel or PowerPoint file by copying a non-empty template into
        // cacheDir, then open it in the editor.
        for ((row, ext) in listOf(1 to "docx", 2 to "xlsx", 3 to "pptx")) {
            tools.clickRow(row)
            // Creation is asynchronous. peek does not consume the intent, so editorFile can still
            // take it afterwards.
            waitUntil { shadowOf(main).peekNextStartedActivity() != null }
            val file = editorFile(main)
            assertEquals(ext, file.extension)
            assertEquals(main.cacheDir, file.parentFile)
            assertTrue(file.length() > 0)
        }
    }

    @Test
    fun templatesDownloadOnceAndOpen() {
        val main = main()
        val home = main.fragment<HomeFragment>().requireView()
        val templates = home.findViewById<RecyclerView>(R.id.templates)
        assertEquals(61, templates.adapter!!.itemCount)
        // The thumbnail loads from the stub server, and the test waits for its drawable before
        // clicking.
        waitUntil { templates.row(0).findViewById<android.widget.ImageView>(R.id.thumb).drawable != null }
        templates.clickRow(0)
        assertEquals(LoginActivity::class.java.name, main.nextStarted())

        login()
        templates.clickRow(0)
        waitUntil { shadowOf(main).peekNextStartedActivity() != null }
        val url = FileServer.getDocumentTemplateSourceFileUrl(0)
        val file = editorFile(main)
        // A downloaded template is named after the MD5 of its source URL plus ".docx", and its
        // length matches the file the stub server serves.
        assertEquals(Encrypt.md5(url) + ".docx", file.name)
        assertEquals(4110L, file.length())
        // The file is overwritten before a second click. The same path comes back with its content
        // unchanged, which shows the cached file is reused instead of downloaded again.
        file.writeText("cached")
        templates.clickRow(0)
        assertEquals(file, editorFile(main))
        assertEquals("cached", file.readText())

        // More templates opens TemplatesActivity with three tabs of 20 templates each. The first
        // row of the second tab opens an xlsx file.
        home.findViewById<android.view.View>(R.id.more_templates).performClick()
        val activity = Robolectric.buildActivity(TemplatesActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(3, activity.findViewById<TabLayout>(R.id.tabs).tabCount)
        val lists = activity.supportFragmentManager.fragments.filterIsInstance<TemplateListFragment>()
        assertEquals(listOf(20, 20, 20), lists.map { it.requireView().findViewById<RecyclerView>(R.id.templates).adapter!!.itemCount })
        lists[1].requireView().findViewById<RecyclerView>(R.id.templates).clickRow(0)
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals("xlsx", editorFile(activity).extension)
    }

    @Test
    fun documentsTabListsEditsSharesRenamesAndDeletes() {
        // The files get distinct modification times: c is newest at 3,000,000 ms, then b, then a.
        // The all-files page lists them newest first, so the order is c, b, a.
        val work = LocalFile.workDir()
        File(work, "b.docx").apply { writeBytes(ByteArray(2048)) }.setLastModified(2_000_000)
        File(work, "a.pptx").apply { writeText("x") }.setLastModified(1_000_000)
        File(work, "c.txt").apply { writeText("x") }.setLastModified(3_000_000)
        val main = main()
        // There are five pages. Page 1 holds the docx, page 2 the pptx, page 3 matches none of
        // these files and shows its emptyView, and page 4 holds the txt.
        val pages = (main.fragment<DocListFragment>() as DocListFragment).childFragmentManager.fragments.filterIsInstance<FileListFragment>()
        // titles reads the title of every row, laying out each one through row() so that its view
        // exists.
        val titles = { i: Int -> pages[i].requireView().findViewById<RecyclerView>(R.id.list).let { list ->
            List(list.adapter!!.itemCount) { list.row(it).findViewById<TextView>(R.id.title).text.toString() } } }
        assertEquals(5, pages.size)
        assertEquals(listOf("c", "b", "a"), titles(0))
        assertEquals(listOf("b"), titles(1))
        assertEquals(listOf("a"), titles(2))
        assertEquals(android.view.View.VISIBLE, pages[3].requireView().findViewById<android.view.View>(R.id.emptyView).visibility)
        assertEquals(listOf("c"), titles(4))
        pages[1].requireView().findViewById<RecyclerView>(R.id.list).clickRow(0)
        assertEquals(LoginActivity::class.java.name, main.nextStarted())

        val user = login()
        val docs = pages[1].requireView().findViewById<RecyclerView>(R.id.list)
        docs.clickRow(0)
        assertEquals(File(work, "b.docx"), editorFile(main))

        docs.row(0).findViewById<android.view.View>(R.id.more).performClick()
        val opts = ShadowDialog.getLatestDialog()
        // The info line has the form type | yyyy-MM-dd HH:mm | size. The size 2048 bytes shows as
        // "2kb".
        assertTrue(opts.findViewById<TextView>(R.id.info).text.matches(Regex("文档 \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\| 2kb")))
        val optsList = opts.findViewById<RecyclerView>(R.id.opts)
        // Option 0 opens the editor. Option 1 shares the file, but only for VIP users, so the
        // first try leads to VipActivity.
        optsList.clickRow(0)
        assertEquals(File(work, "b.docx"), editorFile(main))
        optsList.clickRow(1)
        assertEquals(VipActivity::class.java.name, main.nextStarted())
        // Setting User.user directly with isVip true grants VIP without a server round trip.
        User.user = user.copy(isVip = true)
        optsList.clickRow(1)
        // Share starts a chooser. The share intent it wraps has the Word MIME type and a content
        // URI under the provider's doc path.
        val chooser = shadowOf(main).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", share.type)
        assertEquals("content://com.syvelin.officeonphone.fileprovider/doc/b.docx", share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())

        // Option 2 renames through an alert dialog holding an EditText. The extension is kept, so
        // "renamed" becomes "renamed.docx", and the list refreshes.
        optsList.clickRow(2)
        val rename = ShadowAlertDialog.getLatestAlertDialog()
        (shadowOf(rename).view as EditText).setText("renamed")
        rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { !rename.isShowing }
        assertTrue(File(work, "renamed.docx").exists() && !File(work, "b.docx").exists())
        assertEquals(listOf("renamed"), titles(1))

        pages[1].requireView().findViewById<RecyclerView>(R.id.list).row(0).findViewById<android.view.View>(R.id.more).performClick()
        // Option 3 deletes at once, with no confirm dialog. The emptied page then shows its
        // emptyView.
        ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.opts).clickRow(3)
        assertFalse(File(work, "renamed.docx").exists())
        assertEquals(android.view.View.VISIBLE, pages[1].requireView().findViewById<android.view.View>(R.id.emptyView).visibility)
    }

    /**
     * The editor is opened the same way the other screens open it, with the file path in the
     * "file" extra.
     */
    private fun editor(path: String) =
        Robolectric.buildActivity(EditorActivity::class.java, Intent().putExtra("file", path)).setup().get()

    @Test
    fun editorUploadsLoadsAndSavesTheEditedDocument() {
        // 100 bytes of value 7 make the saved file's length checkable after the round trip through
        // the editor page.
        val origin = File(LocalFile.workDir(), "plan.docx").apply { writeBytes(ByteArray(100) { 7 }) }
        val editor = editor(origin.path)
        val web = editor.findViewById<WebView>(R.id.webview)
        // The page URL is set only after the upload answers. Its host is office.example, and its
        // "file" query parameter is JSON that carries the title and a url.
        waitUntil { shadowOf(web).lastLoadedUrl != null }
        val page = Uri.parse(shadowOf(web).lastLoadedUrl)
        assertEquals("office.example", page.host)
        val answer = com.google.gson.JsonParser.parseString(page.getQueryParameter("file")).asJsonObject
        assertEquals("plan.docx", answer.get("title").asString)

        // The page's alert carries the edited file's URL.
        var confirmed = false
        // The client's onJsAlert is called directly, as the page would call it. The lambda runs
        // when the client completes the JsResult, so confirmed shows that the alert was answered.
        shadowOf(web).webChromeClient.onJsAlert(web, page.toString(), answer.get("url").asString, JsResult { confirmed = true })
        assertTrue(confirmed)
        waitUntil { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        val rename = ShadowAlertDialog.getLatestAlertDialog()
        val name = shadowOf(rename).view as EditText
        // The rename dialog is filled with the base name "plan". Saving as "plan v2" writes "plan
        // v2.docx", and it holds the same 100 bytes that were uploaded.
        assertEquals("plan", name.text.toString())
        name.setText("plan v2")
        rename.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { editor.isFinishing }
        assertEquals(100L, File(LocalFile.workDir(), "plan v2.docx").length())
    }

    @Test
    fun editorFailures() {
        // An empty file fails to load and shows the network toast. A missing file shows the
        // cannot-open toast. Both cases finish the editor.
        val empty = File(LocalFile.workDir(), "empty.docx").apply { writeText("") }
        val failed = editor(empty.path)
        waitUntil { failed.isFinishing }
        assertEquals("加载失败，请检查网络稍后重试", ShadowToast.getTextOfLatestToast())

        val missing = editor(File(LocalFile.workDir(), "gone.docx").path)
        waitUntil { missing.isFinishing }
        assertEquals("无法打开该文件", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editorFileChooserPicksAnImageOrAsksForTheCamera() {
        val editor = editor(File(LocalFile.workDir(), "x.docx").apply { writeText("x") }.path)
        val web = editor.findViewById<WebView>(R.id.webview)
        // params builds FileChooserParams with only the capture flag and a single accept type set.
        fun params(capture: Boolean, accept: String = "image/*") = object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf(accept)
            override fun isCaptureEnabled() = capture
            override fun getTitle(): CharSequence? = null
            override fun getFilenameHint(): String? = null
            override fun createIntent() = Intent()
        }
        var chosen: Array<Uri>? = null
        shadowOf(web).webChromeClient.onShowFileChooser(web, { chosen = it }, params(false))
        val pick = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        assertEquals("image/*", pick.type)
        val image = Uri.parse("content://media/external/images/media/1")
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, Intent().setData(image))
        assertEquals(listOf(image), chosen!!.toList())

        // A page input with no accept type picks any file; a cancelled pick, a denied camera and a
        // cancelled photo each answer the page with nothing, so its input works again.
        var answers = 0
        shadowOf(web).webChromeClient.onShowFileChooser(web, { chosen = it; answers++ }, params(false, ""))
        val any = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals("*/*", any.type)
        shadowOf(editor).receiveResult(any, Activity.RESULT_CANCELED, null)
        assertEquals(1 to null, answers to chosen)

        // Capture first shows the camera explanation dialog and requests only the CAMERA
        // permission.
        shadowOf(web).webChromeClient.onShowFileChooser(web, { chosen = it; answers++ }, params(true))
        val headsUp = ShadowDialog.getLatestDialog()
        assertEquals("摄像头权限使用说明", headsUp.findViewById<TextView>(R.id.title).text)
        assertTrue(headsUp.isShowing)
        assertEquals(listOf(android.Manifest.permission.CAMERA), shadowOf(editor).lastRequestedPermission.requestedPermissions.toList())
        shadowOf(editor).grantPermissions(android.Manifest.permission.CAMERA)
        // The test delivers the permission result itself, with 0 meaning granted. That dismisses
        // the dialog and starts ACTION_IMAGE_CAPTURE.
        editor.onRequestPermissionsResult(EditorActivity.REQUEST_CODE, arrayOf(android.Manifest.permission.CAMERA), intArrayOf(0))
        assertFalse(headsUp.isShowing)
        val capture = shadowOf(editor).nextStartedActivityForResult.intent
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        shadowOf(editor).receiveResult(capture, Activity.RESULT_CANCELED, null)
        assertEquals(2 to null, answers to chosen)

        val denied = editor(File(LocalFile.workDir(), "x.docx").path)
        val deniedWeb = denied.findViewById<WebView>(R.id.webview)
        shadowOf(deniedWeb).webChromeClient.onShowFileChooser(deniedWeb, { chosen = it; answers++ }, params(true))
        // A fresh editor gets -1, meaning denied. The page is answered with null, bringing the
        // count to three.
        denied.onRequestPermissionsResult(EditorActivity.REQUEST_CODE, arrayOf(android.Manifest.permission.CAMERA), intArrayOf(-1))
        assertEquals(3 to null, answers to chosen)
    }

    /**
     * The stub server is started once for the class, before the first test.
     */
    companion object {
        @BeforeClass
        @JvmStatic
        fun stubs() = startStubs()
    }
}
