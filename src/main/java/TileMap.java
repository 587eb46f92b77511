public class TileMap {
    // Width and height of one cell, in pixels
    public int cellSize;

    public TileMap(int cellSize) {
        this.cellSize = cellSize;
    }
}
