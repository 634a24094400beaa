package reutil;

// DrawCommand represents a graphic command like DrawText.
// These commands are initially accumulated in a GraphicsBuffer
// and later to be rendered to a Graphics object.

public class DrawCommand
{
    int startX, startY, endX, endY; // endX == -1 means a DrawString command.
    String text; // DrawString text.
    final GraphicsBuffer owner; // Owning buffer.

    public DrawCommand(GraphicsBuffer g)
    {
        this.owner = g;
        // Both ends start at -1, so a command is text until drawLine sets endX.
        this.endX = this.endY = -1;
        this.text = "";
    }

}
