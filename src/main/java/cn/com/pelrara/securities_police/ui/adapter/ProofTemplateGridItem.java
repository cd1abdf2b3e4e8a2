/*
 * Plain holder for one proof-template grid cell: template name, plate name, plate bitmap and an
 * error flag, all public and all set together by the constructor.
 */
package cn.com.pelrara.securities_police.ui.adapter;

import android.graphics.Bitmap;

public class ProofTemplateGridItem
{
	public String proofTemplateName;
	public String plateName;
	public Bitmap plateImg;
	public boolean isError;

	public ProofTemplateGridItem(String proofTemplateName, String plateName, Bitmap plateImg, boolean isError)
	{
		this.proofTemplateName = proofTemplateName;
		this.plateName = plateName;
		this.plateImg = plateImg;
		this.isError = isError;
	}

	/**
	 * proofTemplateName is not included in the text.
	 */
	@Override
	public String toString()
	{
		return "ProofTemplateGridItem{" + "plateName='" + plateName + '\'' + ", plateImg=" + plateImg + ", isError=" + isError
				+ '}';
	}
}
