/*
 * Callback through which the resource list passes a tapped resource entry to its host.
 */
package com.rentalio.customui.toc.tor;

import com.rentalio.commons.datamodel.TableOfResourceVo;

public interface OnTORItemClick {

  void onTorItemClick(TableOfResourceVo torItem);

}
