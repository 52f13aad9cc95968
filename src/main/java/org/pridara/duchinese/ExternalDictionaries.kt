package org.pridara.duchinese

/** The external dictionary apps offered on a word's entry (Pleco, Hanping) are Chinese ones. */
fun supportsExternalDictionaries(): Boolean = BuildToggles.isChinese()
