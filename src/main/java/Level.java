/**
 * Ties a tile map to one cell, given by column and row.
 */
public class Level {
    public TileMap map;
    public int cellX;
    public int cellY;

    public Level(TileMap map, int cellX, int cellY) {
        this.map = map;
        this.cellX = cellX;
        this.cellY = cellY;
    }
}
