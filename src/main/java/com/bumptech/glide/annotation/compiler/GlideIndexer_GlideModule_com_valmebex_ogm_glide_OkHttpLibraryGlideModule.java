/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package com.bumptech.glide.annotation.compiler;

public class GlideIndexer_GlideModule_com_valmebex_ogm_glide_OkHttpLibraryGlideModule {}
