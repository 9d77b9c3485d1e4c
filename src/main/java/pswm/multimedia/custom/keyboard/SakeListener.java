package pswm.multimedia.custom.keyboard;

/**
 * Receives acceleration readings per axis and a shake force value.
 */
public interface SakeListener {

	void onAccelerationChanged(float x, float y, float z);
 
    void onShake(float force);
	

}
