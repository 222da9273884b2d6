package com.rentalio.epubreader.interfaces;

/**
 * Lets collections of unrelated objects be released through one destroy() call each.
 */
public interface IDestroyable {
	/*ABSTRACT METHOD,THIS METHOD SHOULD BE USED TO CLEAR THE MEMORY OCUPIED
	 * BY ANY OBJECT.INTERFACE CAN ASSIGNED TO COLLECTION AND ALL METHOD OF COLLECTION
	 * DEEP INSIDE ANY LEVEL WILL CALL THEIR OWN DESTROY ASSIGNED BY THEIR INERFACE
	 * */
	public void destroy();
}
