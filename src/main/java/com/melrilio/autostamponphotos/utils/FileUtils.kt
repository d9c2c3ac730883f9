/*
 * Manages the app's storage: public DCIM folders for stamped photos, private image and font
 * folders hidden from media scans by a .nomedia file, JPEG saving followed by a media scan, and
 * lookup of fonts and local images by name. Font setup runs through copyAssets. It starts a
 * background task that clears the font folder, copies the loose asset fonts into it, copies
 * fonts.zip from assets into the private directory and extracts it there. It then deletes the zip
 * copy and has the application reload its fonts. Most methods catch and print exceptions, then
 * return a path, an empty string, null or false instead of throwing.
 */
package com.melrilio.autostamponphotos.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Typeface
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Environment
import android.util.Log

import com.melrilio.autostamponphotos.R
import com.melrilio.autostamponphotos.application.MyApplication
import com.melrilio.autostamponphotos.model.Data

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

object FileUtils {

    /**
     * Returns DCIM/<app folder name> under external storage. mkdir creates only the last level, so
     * creation fails if DCIM itself is missing. The File is returned whether or not it exists.
     */
    fun getMainDirectoryName(context: Context): File {

        val mainFile = File(
            Environment.getExternalStorageDirectory(),
            Environment.DIRECTORY_DCIM + "/" + context.getString(R.string.app_folder_name)
        )

        if (!mainFile.exists()) {
            if (mainFile.mkdir()) {
                Log.e("Create Directory", "Main Directory Created : $mainFile")
            }
        }
        return mainFile
    }

    /**
     * Same pattern as getMainDirectoryName, but for the shared DCIM/Camera folder.
     */
    fun getCameraDirectory(context: Context): File {

        val mainFile = File(
            Environment.getExternalStorageDirectory(),
            Environment.DIRECTORY_DCIM + "/Camera"
        )

        if (!mainFile.exists()) {
            if (mainFile.mkdir()) {
                Log.e("Create Directory", "Camera Directory Created : $mainFile")
            }
        }
        return mainFile
    }

    /**
     * Probes the font folder for .ttf, then .ttc. If neither exists, the .otf path is returned
     * without checking it, so the caller learns only on load whether the font is there.
     */
    fun getFontFile(context: Context, fileName: String): String {
        return try {
            when {
                File("${getFontDir(context).absolutePath}/$fileName.ttf").exists() -> "${getFontDir(context).absolutePath}/$fileName.ttf"
                File("${getFontDir(context).absolutePath}/$fileName.ttc").exists() -> "${getFontDir(context).absolutePath}/$fileName.ttc"
                else -> "${getFontDir(context).absolutePath}/$fileName.otf"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * An empty path from getFontFile becomes null. A missing or unreadable file makes
     * Typeface.createFromFile throw, and the catch turns that into null too.
     */
    fun getFontFromName(context: Context, fontName: String): Typeface? {
        return try {
            val filePath = getFontFile(context, fontName)
            if (filePath.isEmpty()) {
                null
            } else {
                Typeface.createFromFile(File(filePath))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Compresses the bitmap as JPEG at Constant.IMAGE_QUALITY into saveFilePath/fileName, creating
     * the folders first. It then asks the media scanner to index the file so galleries can show
     * it. On failure the exception is printed and the same File is still returned.
     */
    fun store(context: Context, bm: Bitmap, fileName: String, saveFilePath: File): File {
        val dir = File(saveFilePath.absolutePath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, fileName)
        try {
            FileOutputStream(file).use { fOut ->
                bm.compress(Bitmap.CompressFormat.JPEG, Constant.IMAGE_QUALITY, fOut)
                fOut.flush()
            }

            // MediaScannerConnection.scanFile takes an array of paths, so the single path is
            // wrapped in a one-element array.
            val fileArray = arrayOfNulls<String>(1)
            fileArray[0] = file.toString()

            val scanCallback =
                MediaScannerConnection.OnScanCompletedListener { _: String, _: Uri ->
                    // nothing required here
                }
            MediaScannerConnection.scanFile(
                context,
                fileArray, null, scanCallback
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return file
    }

    /**
     * Returns the images subfolder of a private directory that getDir creates and names after the
     * files directory.
     */
    @Throws(IOException::class)
    fun getImageDir(context: Context): File {
        val cw = ContextWrapper(context)
        val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
        val subFolder = File(directory.absolutePath, "images")
        if (!subFolder.exists()) {
            subFolder.mkdirs()
            subFolder.mkdir()

            // An empty .nomedia file tells media scanners to skip this folder, so app images stay
            // out of the gallery. It is written only when the folder is first created.
            val writer = FileWriter(File(subFolder, ".nomedia"))
            writer.flush()
            writer.close()
        }
        return subFolder
    }

    /**
     * Looks for imageName.png first, then imageName.webp, and returns the absolute path of the
     * first one found. It returns an empty string if neither exists or the lookup throws.
     */
    fun getLocalImage(activity: Activity, imageName: String): String {
        return try {
            val filePath = File("${getImageDir(activity)}/$imageName.png")
            val filePathWebp = File("${getImageDir(activity)}/$imageName.webp")
            when {
                filePath.exists() -> filePath.absolutePath

                filePathWebp.exists() -> filePathWebp.absolutePath

                else -> ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Checks the images folder for a file named after dataBean.name. A null name becomes the
     * string "null" through toString, and any exception yields false.
     */
    fun isFileExit(context: Context, dataBean: Data): Boolean {
        return try {
            val file = File(getImageDir(context), dataBean.name.toString())
            file.exists()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Does nothing if dir exists. Otherwise it creates all missing levels and throws
     * RuntimeException if that fails.
     */
    private fun createDir(dir: File) {
        if (dir.exists()) {
            return
        }
        if (!dir.mkdirs()) {
            throw RuntimeException("Can not create dir $dir")
        }
    }

    /**
     * Requests a media-store scan of one file. The completion callback is empty, so the call
     * returns before the scan finishes.
     */
    fun scanFile(context: Context, file: File) {
        val fileArray = arrayOfNulls<String>(1)
        fileArray[0] = file.absolutePath

        val scanCallback = MediaScannerConnection.OnScanCompletedListener { _, _ ->
            // nothing required here
        }
        MediaScannerConnection.scanFile(context, fileArray, null, scanCallback)
    }

    /**
     * Starts the font setup task and returns at once, on the calling thread. The work finishes
     * later, in UnZipTak.onPostExecute.
     */
    fun copyAssets(context: Context, fontDirPath: String) {
        val unZipTak = UnZipTak(context)
        unZipTak.execute("fonts.zip", fontDirPath)
    }

    /**
     * Deletes depth-first: children go before their parent, because File.delete fails on a
     * non-empty directory.
     */
    fun deleteDirectory(fileOrDirectory: File) {
        try {
            if (fileOrDirectory.isDirectory) {
                for (child in fileOrDirectory.listFiles()!!) {
                    deleteDirectory(child)
                }
            }
            fileOrDirectory.delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same private directory as getImageDir, with a fonts subfolder. It asks for readable and
     * world-writable permissions on every call, then creates the folder and its .nomedia file if
     * it is absent.
     */
    fun getFontDir(context: Context): File {
        val cw = ContextWrapper(context)
        val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
        val subFolder = File(directory.absolutePath, "fonts")
        subFolder.setReadable(true)
        subFolder.setWritable(true, false)

        if (!subFolder.exists()) {
            subFolder.mkdirs()
            subFolder.mkdir()

            val writer = FileWriter(File(subFolder, ".nomedia"))
            writer.flush()
            writer.close()
        }
        return subFolder
    }

    /**
     * Copies every file listed under assets/fonts into fontDirPath. If listing fails, files stays
     * null, the !! throws and the outer catch ends the copy with nothing written.
     */
    fun copyFonts(context: Context, fontDirPath: String) {
        try {
            val assetManager = context.assets
            var files: Array<String>? = null
            try {
                files = assetManager.list("fonts")
            } catch (e: IOException) {
                e.printStackTrace()
            }

            val destFile = File(fontDirPath)
            destFile.setReadable(true)
            destFile.setWritable(true, false)
            if (!destFile.exists()) {
                destFile.mkdirs()
                destFile.mkdir()
            }

            for (filename in files!!) {
                // Each font is copied in its own try, so one failed file does not stop the rest.
                try {
                    val inputStream = assetManager.open("fonts/$filename")
                    val fileToCreate = File(destFile, filename)
                    val outputStream = FileOutputStream(fileToCreate)

                    inputStream.use { outputStream.use { copyFile(inputStream, outputStream) } }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Streams input to output through a 1024-byte buffer until read returns -1. The caller owns
     * both streams and closes them.
     */
    @Throws(IOException::class)
    private fun copyFile(input: InputStream, output: OutputStream) {
        val buffer = ByteArray(1024)
        var read = input.read(buffer)
        while (read != -1) {
            output.write(buffer, 0, read)
            read = input.read(buffer)
        }
    }

    /**
     * Copies the asset fileName into the private getDir directory. A copy that already exists is
     * kept, and the asset stream is then closed unread.
     */
    private fun copyZip(context: Context, fileName: String) {
        try {
            val assetManager = context.assets
            try {
                val inputStream = assetManager.open(fileName)
                val cw = ContextWrapper(context)
                val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
                val fileToCreate = File(directory, fileName)
                if (!fileToCreate.exists()) {
                    val outputStream = FileOutputStream(fileToCreate)
                    try {
                        inputStream.use { outputStream.use { copyFile(inputStream, outputStream) } }
                    } catch (e: Exception) {
                        // A partial copy would be kept as is next time, so it is removed.
                        fileToCreate.delete()
                        throw e
                    }
                } else {
                    inputStream.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the copied zip in the private directory and passes each entry to unzipEntry. It then
     * makes a second, streaming pass with unZipFile that writes all entries into the same
     * directory.
     */
    private fun unZipLogic(context: Context, fileName: String) {
        try {
            val cw = ContextWrapper(context)
            val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
            val path = "$directory/$fileName"
            val destinationDir = directory.absolutePath

            try {
                val zipFile = ZipFile(File(path))
                val enu = zipFile.entries()
                while (enu.hasMoreElements()) {
                    val zipEntry = enu.nextElement()
                    unzipEntry(zipFile, zipEntry, destinationDir)
                }
                zipFile.close()
                unZipFile(path, destinationDir)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Directory entries and entries whose name contains an underscore return early.
     */
    private fun unzipEntry(zipFile: ZipFile, zipEntry: ZipEntry, outputDir: String) {
        try {
            if (zipEntry.isDirectory) {
                return
            }

            if (zipEntry.name.contains("_")) {
                return
            }

            if (zipEntry.isDirectory) {
                createDir(File(outputDir, zipEntry.name))
                return
            }

            val outputFile = File(outputDir, zipEntry.name)
            if (!outputFile.parentFile.exists()) {
                createDir(outputFile.parentFile)
            }

            val inputStream = BufferedInputStream(zipFile.getInputStream(zipEntry))
            val outputStream = BufferedOutputStream(FileOutputStream(outputFile))
            outputStream.flush()
            outputStream.close()
            inputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Makes the destination directory (readable, world-writable) and then walks the zip stream.
     * Directory entries become folders, and file entries are written over any existing file. An
     * exception mid-stream stops the loop after it is printed, leaving the entries already written
     * in place.
     */
    @Throws(IOException::class)
    private fun unZipFile(zipFile: String?, destLocation: String) {
        try {
            val destDir = File(destLocation)
            destDir.setReadable(true)
            destDir.setWritable(true, false)
            if (!destDir.isDirectory) {
                destDir.mkdirs()
                destDir.mkdir()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        ZipInputStream(FileInputStream(zipFile)).use { zis ->
            try {
                var ze: ZipEntry? = zis.nextEntry
                while (ze != null) {
                    val fileName = ze.name
                    val newFile = File(destLocation + File.separator + fileName)

                    if (ze.isDirectory) {
                        if (!newFile.isDirectory) {
                            newFile.mkdirs()
                        }
                    } else {
                        FileOutputStream(destLocation + File.separator + fileName, false).use { fos ->
                            BufferedOutputStream(fos).use { bos ->
                                val buffer = ByteArray(8096)

                                var len: Int
                                while (zis.read(buffer).also { len = it } != -1) {
                                    bos.write(buffer, 0, len)
                                }
                                zis.closeEntry()
                            }
                        }
                    }

                    ze = zis.nextEntry
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Unlike the fonts and images folders, this one is filesDir/media directly, with no .nomedia
     * file.
     */
    fun getInternalMediaDir(context: Context): File {
        val cw = ContextWrapper(context)
        val directory = File(cw.filesDir.absolutePath, "media")
        directory.setReadable(true)
        if (!directory.exists()) {
            directory.mkdirs()
            directory.mkdir()
        }
        return directory
    }

    /**
     * Background font setup: onPreExecute clears the font folder, doInBackground copies the fonts
     * and extracts the zip, and onPostExecute cleans up and reloads the fonts.
     */
    private class UnZipTak(context: Context) : AsyncTask<String?, Void?, Boolean>() {
        /**
         * Runs on the calling thread before doInBackground, so the font folder is deleted before
         * any copy starts.
         */
        override fun onPreExecute() {
            super.onPreExecute()
            try {
                deleteDirectory(getFontDir(MyApplication.instance.applicationContext))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private val context: Context

        init {
            this.context = context
        }

        /**
         * Continues only if the font folder holds zero or one entry. After onPreExecute deletes
         * it, getFontDir recreates the folder with just .nomedia, so listFiles has size 1 and the
         * copy proceeds. With, say, three fonts already present it returns false and copies
         * nothing.
         */
        override fun doInBackground(vararg fonts: String?): Boolean? {
            if (getFontDir(context).listFiles().size != 1 && getFontDir(context).listFiles().isNotEmpty()) {
                return false
            }

            copyFonts(context, getFontDir(context).absolutePath)
            copyZip(context, "fonts.zip")
            unZipLogic(context, "fonts.zip")
            return true
        }

        /**
         * Deletes the private fonts.zip copy, then migrates and reloads the application's fonts
         * and stores 2 under Constant.UPDATE_FONT. This runs whether doInBackground returned true
         * or false.
         */
        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            try {
                val cw = ContextWrapper(context)
                val directory = cw.getDir(context.filesDir.name, Context.MODE_PRIVATE)
                val subFolder = File(directory.absolutePath)
                val fileToCreate = File(subFolder, "fonts.zip")
                if (fileToCreate.exists()) {
                    fileToCreate.delete()
                }

                MyApplication.instance.migrateOldFonts()
                MyApplication.instance.loadAllFonts()
                MyApplication.instance.storeUserData.setInt(
                    Constant.UPDATE_FONT,
                    2
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
