package unnamed;

import javax.bluetooth.UUID;

/**
 * Every class that needs the service identifier reads this single shared value.
 */
public interface ServiceConstants
{
	// convert the 16 bit service identifier into a 128 bit identifier
	public static final UUID SERVICE_UUID = new UUID(48316);	
}
