/*
 * Common contract for third-party theme adapters: each one produces a PandaTheme.
 */
package com.nd.android.pandahome.theme.third;

import com.nd.android.pandahome.theme.model.PandaTheme;

public interface ThirdTheme
{

	public PandaTheme createTheme();
}
