/*
 * Holds one queued byte array for AsyncFileWriter, whose thread swaps data for a one-byte array
 * once it has been written.
 */
package reutil;

class Chunk
{
	byte[] data;
	final AsyncFileWriter owner;

	public Chunk(AsyncFileWriter owner, byte[] data)
	{
		this.owner = owner;
		this.data = data;
	}
	
}
