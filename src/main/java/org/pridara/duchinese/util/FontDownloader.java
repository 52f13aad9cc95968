/*
 * Downloads a font archive, extracts it and moves the result into place, reporting the outcome
 * through a callback. download builds every path on the caller's thread and hands them to
 * downloadAndInstall on a background thread, which chains downloadZip, unzipFile and renameFile.
 * Each step returns a SuccessResult, or an ErrorResult carrying an ArchiveInstallError, and the
 * first error stops the chain. Files pass through stages: the archive as a .zip, its contents as a
 * .tmp file, and only the final rename produces the font path, so the font file appears only after
 * every step has succeeded.
 */
package org.pridara.duchinese.util;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.core.ArchiveInstallError;
import app.core.OfflineMediaStore;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import org.pridara.duchinese.util.Result.ErrorResult;
import org.pridara.duchinese.util.Result.SuccessResult;

import kotlin.sequences.SequencesKt;

import kotlin.io.CloseableKt;

import kotlin.jvm.functions.Function1;

/**
 * Stateless singleton; all working state lives in the paths passed from method to method.
 */
public final class FontDownloader {
   public static final FontDownloader INSTANCE = new FontDownloader();

   private FontDownloader() {
   }

   /**
    * The completion handler runs on the background worker thread, not on the caller's thread, so
    * callers that touch UI must switch threads themselves.
    */
   public final void download(Context context, FontFace font, boolean traditional, Function1<? super Result<Unit, ? extends ArchiveInstallError>, Unit> completionHandler) {
      String fontPath = font.filePath(context, traditional);
      URL url = font.downloadUrl(traditional);
      String fontDirectory = FontFace.Companion.fontsDirectory(context);
      // The name starts with a separator so that fontDirectory + zipFileName forms a full path;
      // for HEITI with traditional set this gives <filesDir>/fonts/heiti-tc.zip, the temporary
      // file <filesDir>/fonts/heiti-tc.tmp and the final font <filesDir>/fonts/heiti-tc.otf.
      String zipFileName = File.separator + font.fileName(traditional) + ".zip";
      // Each call gets its own single-thread executor, so two downloads started together run in
      // parallel rather than queueing behind each other.
      ExecutorService executor = Executors.newSingleThreadExecutor();
      String tmpFile = fontDirectory + File.separator + font.fileName(traditional) + ".tmp";
      executor.execute(() -> downloadAndInstall(url, fontDirectory, zipFileName, tmpFile, fontPath, completionHandler));
      // shutdown lets the already submitted task run to completion and only stops the executor
      // from accepting more work, so its thread ends once the install finishes.
      executor.shutdown();
   }

   /**
    * The archive is deleted right after extraction whether or not extraction succeeded; a failed
    * extraction also removes the partial temporary file, and a failed download removes any partial
    * zip before its error is passed on.
    */
   private final void downloadAndInstall(URL url, String fontDirectory, String zipFileName, String tmpFile, String fontPath, Function1 completionHandler) {
      Result downloadResult = this.downloadZip(url, fontDirectory, zipFileName);
      if (downloadResult instanceof SuccessResult) {
         SuccessResult zip = (SuccessResult)downloadResult;
         Result unzipResult = this.unzipFile((String)zip.getValue(), tmpFile);
         this.deleteFile((String)zip.getValue());
         if (unzipResult instanceof SuccessResult) {
            Result renameResult = this.renameFile(tmpFile, fontPath);
            if (renameResult instanceof SuccessResult) {
               completionHandler.invoke(new SuccessResult<>(Unit.INSTANCE));
            } else if (renameResult instanceof ErrorResult) {
               completionHandler.invoke(new ErrorResult<>(((ErrorResult)renameResult).getValue()));
            }
         } else if (unzipResult instanceof ErrorResult) {
            this.deleteFile(tmpFile);
            completionHandler.invoke(new ErrorResult<>(((ErrorResult)unzipResult).getValue()));
         }
      } else if (downloadResult instanceof ErrorResult) {
         this.deleteFile(fontDirectory + zipFileName);
         completionHandler.invoke(new ErrorResult<>(((ErrorResult)downloadResult).getValue()));
      }

   }

   /**
    * Streams the URL into fontDirectory + zipFileName and returns that full path on success. An
    * IOException becomes an out-of-space error when OfflineMediaStore.isNoSpaceError says so and a
    * generic download error otherwise; any other Exception is also reported as generic.
    */
   private final Result<String, ArchiveInstallError> downloadZip(URL url, String fontDirectory, String zipFileName) {
      File file = new File(fontDirectory);
      // mkdir creates only the last directory level; its parent is the app's files directory, as
      // built by FontFace.Companion.fontsDirectory.
      if (!file.exists()) {
         file.mkdir();
      }

      try {
         InputStream inputStream = url.openStream();

         try {
            FileOutputStream fos = new FileOutputStream(fontDirectory + zipFileName);

            try {
               byte[] buffer = new byte[4096];

               // read returns -1 at end of stream, which ends the loop; a read of 0 bytes simply
               // writes nothing and reads again.
               for(int bytesRead = inputStream.read(buffer); bytesRead >= 0; bytesRead = inputStream.read(buffer)) {
                  fos.write(buffer, 0, bytesRead);
               }
            } catch (Throwable e) {
               // closeFinally closes the stream and, if closing fails too, attaches that failure
               // to the original one as suppressed before it is rethrown to the enclosing catch.
               CloseableKt.closeFinally(fos, e);
               throw e;
            }

            CloseableKt.closeFinally(fos, null);
         } catch (Throwable e) {
            CloseableKt.closeFinally(inputStream, e);
            throw e;
         }

         CloseableKt.closeFinally(inputStream, null);
         return new SuccessResult<>(fontDirectory + zipFileName);
      } catch (IOException e) {
         if (OfflineMediaStore.isNoSpaceError(e)) {
            return new ErrorResult<>(ArchiveInstallError.ZIP_DOWNLOAD_OUT_OF_SPACE_ERROR);
         }

         return new ErrorResult<>(ArchiveInstallError.ZIP_DOWNLOAD_GENERIC_ERROR);
      } catch (Exception e) {
         return new ErrorResult<>(ArchiveInstallError.ZIP_DOWNLOAD_GENERIC_ERROR);
      }
   }

   /**
    * Extracts only the first archive entry into tmpFile. An archive with no entries makes first
    * throw NoSuchElementException, which reaches the Exception catch and becomes
    * UNZIP_GENERIC_ERROR.
    */
   private final Result<Unit, ArchiveInstallError> unzipFile(String zipFileName, String tmpFile) {
      try {
         BufferedOutputStream bos = null;

         try {
            Result<Unit, ArchiveInstallError> result;
            ZipFile zip = new ZipFile(zipFileName);

            try {
               Enumeration<? extends ZipEntry> entries = zip.entries();
               // Only the first entry of the archive is extracted.
               InputStream inputStream = zip.getInputStream(SequencesKt.first(SequencesKt.asSequence(CollectionsKt.iterator(entries))));

               try {
                  bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
                  byte[] buffer = new byte[4096];
                  int bytesRead;

                  while((bytesRead = inputStream.read(buffer)) != -1) {
                     bos.write(buffer, 0, bytesRead);
                  }

                  // The success value is stored rather than returned here so that the entry stream
                  // and the archive are closed first.
                  result = new SuccessResult<>(Unit.INSTANCE);
               } catch (Throwable e) {
                  CloseableKt.closeFinally(inputStream, e);
                  throw e;
               }

               CloseableKt.closeFinally(inputStream, null);
            } catch (Throwable e) {
               CloseableKt.closeFinally(zip, e);
               throw e;
            }

            CloseableKt.closeFinally(zip, null);
            return result;
         } catch (IOException e) {
            if (OfflineMediaStore.isNoSpaceError(e)) {
               return new ErrorResult<>(ArchiveInstallError.UNZIP_OUT_OF_SPACE_ERROR);
            }

            return new ErrorResult<>(ArchiveInstallError.UNZIP_GENERIC_ERROR);
         } catch (Exception e) {
            return new ErrorResult<>(ArchiveInstallError.UNZIP_GENERIC_ERROR);
         } finally {
            // This runs after the result has been chosen, so if flushing or closing throws, the
            // outer catch replaces even a success with an error.
            if (bos != null) {
               try {
                  bos.flush();
               } finally {
                  bos.close();
               }
            }
         }
      } catch (IOException e) {
         // Failures while flushing or closing the output are reported as unzip errors.
         if (OfflineMediaStore.isNoSpaceError(e)) {
            return new ErrorResult<>(ArchiveInstallError.UNZIP_OUT_OF_SPACE_ERROR);
         }

         return new ErrorResult<>(ArchiveInstallError.UNZIP_GENERIC_ERROR);
      }
   }

   /**
    * File.renameTo signals failure by returning false rather than throwing, so both the false
    * return and any exception map to RENAME_TMP_ERROR.
    */
   private final Result<Unit, ArchiveInstallError> renameFile(String sourceFile, String destinationFile) {
      try {
         File file = new File(sourceFile);
         boolean renamed = file.renameTo(new File(destinationFile));
         return renamed ? new SuccessResult<>(Unit.INSTANCE) : new ErrorResult<>(ArchiveInstallError.RENAME_TMP_ERROR);
      } catch (Exception e) {
         return new ErrorResult<>(ArchiveInstallError.RENAME_TMP_ERROR);
      }
   }

   /**
    * Cleanup is best-effort: a missing file is skipped, and the boolean from delete is not
    * inspected.
    */
   private final void deleteFile(String path) {
      try {
         File file = new File(path);
         if (file.exists()) {
            file.delete();
         }
      } catch (Error e) {
         // ignored
      }

   }
}
