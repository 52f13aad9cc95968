/*
 * Separates out-of-space from other failures for download and unzip, plus rename failure.
 */
package app.core;

public enum ArchiveInstallError {
    ZIP_DOWNLOAD_OUT_OF_SPACE_ERROR,
    ZIP_DOWNLOAD_GENERIC_ERROR,
    UNZIP_OUT_OF_SPACE_ERROR,
    UNZIP_GENERIC_ERROR,
    RENAME_TMP_ERROR,
}
