/*
 * Categories of file list, one passed to each FileListFragment page.
 */
package com.syvelin.officeonphone.ui

enum class DocListType {
    RECENT,
    DOC,
    TABLE,
    PAGE,
    OTHER
}
