/*
 * Builds storage URLs from a zero-based list position, for template thumbnails and source files
 * and for tutorial videos. Both template methods share one position scheme: 0–19 map to doc-
 * files, 20–39 to unprefixed spreadsheet files with two-digit numbers, and 40 onward to ppt-
 * files. A thumbnail and its source file therefore always share a base name and differ only in
 * extension. Video URLs simply number the file position+1.
 */
package com.syvelin.officeonphone.http

object FileServer {

    fun getDocumentTemplateThumbUrl(position: Int): String {
        val thumbName: String
        val suffixName: String
        var prefixName = ""
        // Position 4 gives doc-5.jpg; negative positions also land here, so -1 gives doc-0.jpg.
        if (position < 20) {
            prefixName = "doc-"
            thumbName = "${position+1}"
            suffixName = "jpg"
        } else if (position < 40) {
            // Position 20 gives realPosition 1, padded to 01.png, while position 33 gives 14.png.
            val realPosition = position - 20 + 1
            thumbName = if (realPosition < 10) {
                "0$realPosition"
            } else {
                "$realPosition"
            }
            suffixName = "png"
        } else {
            // Numbering restarts at 1 here, so position 40 gives ppt-1.png.
            val realPosition = position - 40 + 1
            thumbName = "$realPosition"
            prefixName = "ppt-"
            suffixName = "png"
        }
        return "https://storage.example/tempate/$prefixName" + thumbName + "." + suffixName
    }


    fun getDocumentTemplateSourceFileUrl(position: Int): String {
        val thumbName: String
        val suffixName: String
        var prefixName = ""
        if (position < 20) {
            prefixName = "doc-"
            thumbName = "${position+1}"
            suffixName = "docx"
        } else if (position < 40) {
            val realPosition = position - 20 + 1
            thumbName = if (realPosition < 10) {
                "0$realPosition"
            } else {
                "$realPosition"
            }
            suffixName = "xlsx"
        } else {
            val realPosition = position - 40 + 1
            thumbName = "$realPosition"
            prefixName = "ppt-"
            suffixName = "pptx"
        }
        return "https://storage.example/tempate/$prefixName" + thumbName + "." + suffixName
    }

    fun getVideoThumbUrl(position:Int):String{
        val thumbName: String
        val suffixName: String
        thumbName = "${position+1}"
        suffixName = "jpg"

        return "https://storage.example/video/" + thumbName + "." + suffixName
    }
    fun getVideoUrl(position:Int):String{
        val thumbName: String
        val suffixName: String
        thumbName = "${position+1}"
        suffixName = "mp4"

        return "https://storage.example/video/" + thumbName + "." + suffixName
    }

    /**
     * Holds twenty titles, indexed 0 to 19.
     */
    fun getVideoTitles():List<String>{
        return listOf("3d切换效果", "5分钟学会炫酷ppt","等于号的小妙用","告别复制粘贴","还在手动合并表格？",
            "快速调整图片位置","快速对齐小技巧","快速输入打勾符号","模仿油管大神PPT制作","批量导入图片并调整","批量获取媒体文件","平滑切换的应用",
            "ppt的层次感","ppt批量调整图片","ppt色块的作用","VLOOKUP","word高效办公技巧","word剪切板该怎么用",
            "wps插入空白列","xls批量转换")
    }

}
