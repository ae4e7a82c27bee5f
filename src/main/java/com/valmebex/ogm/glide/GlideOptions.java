package com.valmebex.ogm.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * Tipo de las opciones por defecto que guarda GlideRequests.
 */
public final class GlideOptions extends RequestOptions {
}
