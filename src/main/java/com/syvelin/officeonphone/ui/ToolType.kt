/*
 * Lists six kinds of tool action, from importing files to scanning text.
 */
package com.syvelin.officeonphone.ui

enum class ToolType {
    IMPORT_FILE,
    NEW_DOC,
    NEW_TABLE,
    NEW_PAGE,
    TO_PDF,
    SCAN_TEXT,
}
