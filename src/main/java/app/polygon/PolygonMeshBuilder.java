/*
 * Clips mesh triangles against a clipping polygon by splitting that polygon into convex pieces and
 * running each triangle through them. triangulatePolygon must be called first: it computes the
 * clip shape's world vertices, orients them, triangulates and decomposes them with the EarClipper,
 * and stores the convex pieces, each closed by repeating its first vertex. buildMesh then clips
 * every input triangle against each piece with clipPolygon, fan-triangulates what remains and
 * interpolates UVs, writing into outputVertices and outputIndices. reset, or releaseIfOwner at the
 * matching end slot, clears this state so that a new clip shape can be taken.
 */
package app.polygon;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;

import java.util.Iterator;

import render.RenderSlot;

import attachment.ClipShape;

public class PolygonMeshBuilder {
    public final EarClipper triangulator = new EarClipper();
    /**
     * World-space x,y pairs of the active clip shape.
     */
    public final FloatArray sourceVertices = new FloatArray();
    /**
     * Receives each clipped polygon from clipPolygon during buildMesh.
     */
    public final FloatArray clippedVertices = new FloatArray(128);
    /**
     * Interleaved output, per vertex x, y, color, optional mix color, u, v; it is rebuilt on every
     * buildMesh call.
     */
    public final FloatArray outputVertices = new FloatArray(128);
    public final ShortArray outputIndices = new ShortArray(128);
    /**
     * Second buffer that clipPolygon alternates with its result buffer from one clip edge to the
     * next.
     */
    public final FloatArray clipScratch = new FloatArray();
    /**
     * The clip shape being applied; a non-null value marks clipping as active.
     */
    public ClipShape sourceMesh;
    /**
     * Convex pieces of the clip shape as FloatArray items, each closed by a repeated first vertex.
     */
    public Array subPolygons;

    // Reverses the vertex order unless the signed area is negative.
    public static void ensureClockwise(FloatArray polygon) {
        // The signed area is the sum of shoelace cross products of consecutive point pairs,
        // starting with the wrap-around pair from the last point back to the first; e.g.
        // (0,0),(1,0),(0,1) sum to 1, which is not negative, so those points get reversed.
        float[] vertices = polygon.items;
        int vertexCount = polygon.size;
        float x3 = vertices[vertexCount - 2];
        float y1 = vertices[1];
        float winding = (x3 * y1) - (vertices[0] * vertices[vertexCount - 1]);
        int limit = vertexCount - 3;
        int i = 0;
        while (i < limit) {
            float currentX = vertices[i];
            float currentY = vertices[i + 1];
            int nextIndex = i + 2;
            winding += (currentX * vertices[i + 3]) - (vertices[nextIndex] * currentY);
            i = nextIndex;
        }
        // A zero area also triggers the swap; pairs are traded from both ends toward the middle,
        // so with four points (size 8) pair 0 trades with pair 6 and pair 2 with pair 4.
        if (!(winding < 0.0f)) {
            int midpoint = vertexCount >> 1;
            for (int i2 = 0; i2 < midpoint; i2 += 2) {
                float x = vertices[i2];
                int yIndex = i2 + 1;
                float y = vertices[yIndex];
                int mirrorIndex = vertexCount - 2 - i2;
                vertices[i2] = vertices[mirrorIndex];
                int mirrorYIndex = mirrorIndex + 1;
                vertices[yIndex] = vertices[mirrorYIndex];
                vertices[mirrorIndex] = x;
                vertices[mirrorYIndex] = y;
            }
        }
    }

    // Clips the triangle against each edge of the convex polygon; returns true when the triangle was cut.
    public boolean clipPolygon(float tx1, float ty1, float tx2, float ty2, float tx3, float ty3, FloatArray polygonVertices, FloatArray result) {
        FloatArray input;
        FloatArray output;
        // The buffers start out in the order that makes the final output land in result once
        // output and input have traded places after every edge but the last; e.g. a closed square
        // (size 10, four edges) starts with input as result, and three swaps leave output as
        // result.
        if ((polygonVertices.size % 4) >= 2) {
            input = result;
            output = clipScratch;
        } else {
            input = clipScratch;
            output = result;
        }
        // The triangle is loaded closed, with its first point repeated, so that the edge loop
        // below walks all three sides.
        input.clear();
        input.add(tx1);
        input.add(ty1);
        input.add(tx2);
        input.add(ty2);
        input.add(tx3);
        input.add(ty3);
        input.add(tx1);
        input.add(ty1);
        output.clear();
        float[] clipPolygon = polygonVertices.items;
        boolean inputClipped = false;
        // Start index of the last edge, which relies on the polygon's closing vertex; a size-10
        // polygon stops at index 6.
        int polygonCount = polygonVertices.size - 4;
        int vertexIndex = 0;
        while (true) {
            float cx1 = clipPolygon[vertexIndex];
            float cy1 = clipPolygon[vertexIndex + 1];
            float cx2 = clipPolygon[vertexIndex + 2];
            float cy2 = clipPolygon[vertexIndex + 3];
            float edgeDx = cx1 - cx2;
            float edgeDy = cy1 - cy2;
            float[] inputVertices = input.items;
            int inputCount = input.size - 2;
            int outputStartCount = output.size;
            float myX1 = inputVertices[0];
            float myY1 = inputVertices[1];
            int inputIndex = 0;
            while (inputIndex < inputCount) {
                float myX2 = inputVertices[inputIndex + 2];
                float myY2 = inputVertices[inputIndex + 3];
                // A positive cross product puts a point on the kept side of the edge; for each
                // segment the four inside/outside cases of its ends keep the end, add the
                // crossing, add the crossing plus the end, or add nothing, in the
                // Sutherland–Hodgman manner.
                boolean side2 = (((myY2 - cy2) * edgeDx) - ((myX2 - cx2) * edgeDy)) > 0.0f;
                if ((((myY1 - cy2) * edgeDx) - ((myX1 - cx2) * edgeDy)) > 0.0f) {
                    if (side2) {
                        output.add(myX2);
                        output.add(myY2);
                    } else {
                        float s2a = myY2 - myY1;
                        float s2b = myX2 - myX1;
                        float s1b = cx2 - cx1;
                        float s1a = cy2 - cy1;
                        float denom = (s2a * s1b) - (s2b * s1a);
                        // Nearly parallel lines, with a denominator within 1e-6, fall back to the
                        // edge's start point instead of dividing.
                        if (Math.abs(denom) > 1e-06f) {
                            float t = ((s2b * (cy1 - myY1)) - (s2a * (cx1 - myX1))) / denom;
                            output.add((s1b * t) + cx1);
                            output.add(cy1 + (s1a * t));
                        } else {
                            output.add(cx1);
                            output.add(cy1);
                        }
                        inputClipped = true;
                    }
                } else {
                    if (side2) {
                        float s2c = myY2 - myY1;
                        float s2d = myX2 - myX1;
                        float s1c = cx2 - cx1;
                        float s1d = cy2 - cy1;
                        float denom = (s2c * s1c) - (s2d * s1d);
                        if (Math.abs(denom) > 1e-06f) {
                            float t = ((s2d * (cy1 - myY1)) - (s2c * (cx1 - myX1))) / denom;
                            output.add(cx1 + (s1c * t));
                            output.add(cy1 + (s1d * t));
                        } else {
                            output.add(cx1);
                            output.add(cy1);
                        }
                        output.add(myX2);
                        output.add(myY2);
                    }
                    // Any segment that starts outside counts as a cut, even when both of its ends
                    // are outside.
                    inputClipped = true;
                }
                inputIndex += 2;
                myX1 = myX2;
                myY1 = myY2;
            }
            // Nothing kept for an edge means the triangle lies wholly outside this piece; result
            // is emptied and true is returned, which buildMesh detects by the zero size.
            if (outputStartCount == output.size) {
                result.clear();
                return true;
            }
            // The output is closed again by repeating its first point, so the next edge sees a
            // closed ring.
            output.add(output.items[0]);
            output.add(output.items[1]);
            if (vertexIndex == polygonCount) {
                break;
            }
            FloatArray temp = input;
            input = output;
            output = temp;
            output.clear();
            vertexIndex += 2;
        }
        // When the last output is the scratch buffer, its points are copied into result without
        // the closing pair; otherwise result already holds them and only that pair is dropped.
        if (result != output) {
            result.clear();
            result.addAll(output.items, 0, output.size - 2);
            return inputClipped;
        }
        result.setSize(result.size - 2);
        return inputClipped;
    }

    public void reset() {
        // With no clip active, a call leaves all buffers untouched.
        if (sourceMesh == null) {
            return;
        }
        sourceMesh = null;
        subPolygons = null;
        outputVertices.clear();
        outputIndices.clear();
        sourceVertices.clear();
    }

    public void releaseIfOwner(RenderSlot renderable) {
        // Clipping ends when the slot whose data is the clip shape's end slot is reached.
        if (sourceMesh != null && sourceMesh.getEndSlot() == renderable.getData()) {
            reset();
        }
    }

    public void triangulatePolygon(RenderSlot renderable, ClipShape mesh) {
        // Only one clip shape is active at a time, and a second request is ignored until reset.
        if (sourceMesh != null) {
            return;
        }
        int vertexCount = mesh.getVerticesLength();
        // Fewer than three points (six floats) cannot enclose an area, so nothing is set up.
        if (vertexCount < 6) {
            return;
        }
        sourceMesh = mesh;
        // World vertices are written with stride 2 into sourceVertices, which is first resized to
        // vertexCount floats.
        mesh.computeWorldVertices(renderable, 0, vertexCount, sourceVertices.setSize(vertexCount), 0, 2);
        ensureClockwise(sourceVertices);
        ShortArray shortArray = triangulator.triangulate(sourceVertices);
        // The triangulation's indices are merged into convex polygons, since the edge-by-edge side
        // test in clipPolygon only bounds a convex region.
        subPolygons = triangulator.decompose(sourceVertices, shortArray);
        Iterator iter = subPolygons.iterator();
        while (iter.hasNext()) {
            FloatArray polygon = (FloatArray) iter.next();
            // Each piece gets the same orientation, so that clipPolygon's side test keeps the
            // interior, and it is closed by repeating its first vertex, which clipPolygon's
            // last-edge index depends on.
            ensureClockwise(polygon);
            polygon.add(polygon.items[0]);
            polygon.add(polygon.items[1]);
        }
    }

    // Clips every triangle against the convex sub-polygons and writes the resulting vertices and indices.
    public void buildMesh(float[] vertices, int vertexStart, short[] indices, int indicesCount, float[] uvs, float defaultColor, float mixColor, boolean hasTwoColors) {
        // Requires subPolygons from an earlier triangulatePolygon; indices are read in threes and
        // each index is doubled because vertices and uvs hold interleaved x,y and u,v pairs.
        FloatArray tempVertices = this.clippedVertices;
        FloatArray vertexBuffer = this.outputVertices;
        ShortArray indexBuffer = this.outputIndices;
        Object[] polygons = this.subPolygons.items;
        int polygonCount = this.subPolygons.size;
        // A whole triangle takes 15 floats, or 18 with two colors.
        int vertexStride = hasTwoColors ? 6 : 5;
        vertexBuffer.clear();
        indexBuffer.clear();
        // Running count of vertices written so far, used as the base for new indices.
        short indexOffset = 0;
        for (int triangleStart = 0; triangleStart < indicesCount; triangleStart += 3) {
            int idx1 = indices[triangleStart] << 1;
            float x1 = vertices[idx1];
            float y1 = vertices[idx1 + 1];
            float u1 = uvs[idx1];
            float v1 = uvs[idx1 + 1];

            int idx2 = indices[triangleStart + 1] << 1;
            float x2 = vertices[idx2];
            float y2 = vertices[idx2 + 1];
            float u2 = uvs[idx2];
            float v2 = uvs[idx2 + 1];

            int idx3 = indices[triangleStart + 2] << 1;
            float x3 = vertices[idx3];
            float y3 = vertices[idx3 + 1];
            float u3 = uvs[idx3];
            float v3 = uvs[idx3 + 1];

            for (int polygonIndex = 0; polygonIndex < polygonCount; polygonIndex++) {
                int vertexOffset = vertexBuffer.size;
                // An uncut triangle lies wholly inside this convex piece, so it is written once
                // and the break keeps it from being emitted again for later pieces.
                if (!clipPolygon(x1, y1, x2, y2, x3, y3, (FloatArray) polygons[polygonIndex], tempVertices)) {
                    // Triangle not cut: copy it unchanged.
                    vertexBuffer.setSize(vertexOffset + (vertexStride * 3));
                    float[] triangleVerts = vertexBuffer.items;
                    triangleVerts[vertexOffset] = x1;
                    triangleVerts[vertexOffset + 1] = y1;
                    triangleVerts[vertexOffset + 2] = defaultColor;
                    if (!hasTwoColors) {
                        triangleVerts[vertexOffset + 3] = u1;
                        triangleVerts[vertexOffset + 4] = v1;
                        triangleVerts[vertexOffset + 5] = x2;
                        triangleVerts[vertexOffset + 6] = y2;
                        triangleVerts[vertexOffset + 7] = defaultColor;
                        triangleVerts[vertexOffset + 8] = u2;
                        triangleVerts[vertexOffset + 9] = v2;
                        triangleVerts[vertexOffset + 10] = x3;
                        triangleVerts[vertexOffset + 11] = y3;
                        triangleVerts[vertexOffset + 12] = defaultColor;
                        triangleVerts[vertexOffset + 13] = u3;
                        triangleVerts[vertexOffset + 14] = v3;
                    } else {
                        triangleVerts[vertexOffset + 3] = mixColor;
                        triangleVerts[vertexOffset + 4] = u1;
                        triangleVerts[vertexOffset + 5] = v1;
                        triangleVerts[vertexOffset + 6] = x2;
                        triangleVerts[vertexOffset + 7] = y2;
                        triangleVerts[vertexOffset + 8] = defaultColor;
                        triangleVerts[vertexOffset + 9] = mixColor;
                        triangleVerts[vertexOffset + 10] = u2;
                        triangleVerts[vertexOffset + 11] = v2;
                        triangleVerts[vertexOffset + 12] = x3;
                        triangleVerts[vertexOffset + 13] = y3;
                        triangleVerts[vertexOffset + 14] = defaultColor;
                        triangleVerts[vertexOffset + 15] = mixColor;
                        triangleVerts[vertexOffset + 16] = u3;
                        triangleVerts[vertexOffset + 17] = v3;
                    }
                    int indexOut = indexBuffer.size;
                    indexBuffer.setSize(indexOut + 3);
                    short[] idxs = indexBuffer.items;
                    idxs[indexOut] = indexOffset;
                    idxs[indexOut + 1] = (short) (indexOffset + 1);
                    idxs[indexOut + 2] = (short) (indexOffset + 2);
                    indexOffset += 3;
                    break;
                }
                int tempCount = tempVertices.size;
                // An empty result means the triangle missed this piece entirely.
                if (tempCount == 0) {
                    continue;
                }
                float t1 = y2 - y3;
                float t2 = x3 - x2;
                float t3 = x1 - x3;
                float t4 = y3 - y1;
                // d1 is the reciprocal of the triangle's determinant and is shared by the
                // barycentric weights of every clipped point.
                float d1 = 1.0f / ((t1 * t3) + ((y1 - y3) * t2));

                float[] verts;
                // Each x,y pair becomes one output vertex, e.g. 10 floats give 5 vertices.
                int clippedVertexCount = tempCount >> 1;
                vertexBuffer.setSize(vertexOffset + (clippedVertexCount * vertexStride));
                verts = vertexBuffer.items;
                float[] clippedData = tempVertices.items;
                for (int i = 0; i < tempCount; i += 2) {
                    float cx = clippedData[i];
                    float cy = clippedData[i + 1];
                    verts[vertexOffset] = cx;
                    verts[vertexOffset + 1] = cy;
                    verts[vertexOffset + 2] = defaultColor;
                    if (hasTwoColors) {
                        verts[vertexOffset + 3] = mixColor;
                        vertexOffset += 4;
                    } else {
                        vertexOffset += 3;
                    }

                    // Barycentric weights of the clipped point inside the source triangle.
                    float v3x = cx - x3;
                    float v3y = cy - y3;
                    float w1 = ((t1 * v3x) + (t2 * v3y)) * d1;
                    float w2 = ((v3x * t4) + (v3y * t3)) * d1;
                    float w3 = 1.0f - w1 - w2;
                    // UVs are blended with the weights; a point exactly at vertex 1 gets w1 = 1
                    // and w2 = 0, and so exactly u1, v1.
                    verts[vertexOffset] = (u1 * w1) + (u2 * w2) + (u3 * w3);
                    verts[vertexOffset + 1] = (w1 * v1) + (w2 * v2) + (w3 * v3);
                    vertexOffset += 2;
                }

                // The clipped piece is convex, so it is fanned from its first vertex; 5 vertices
                // give triangles (0,1,2), (0,2,3) and (0,3,4), shifted by indexOffset.
                int triangleCount = clippedVertexCount - 2;
                int indexOut = indexBuffer.size;
                indexBuffer.setSize(indexOut + (triangleCount * 3));
                short[] idxs = indexBuffer.items;
                int triIndex = indexOut;
                for (int tri = 1; tri < clippedVertexCount - 1; tri++) {
                    short base = indexOffset;
                    idxs[triIndex++] = base;
                    idxs[triIndex++] = (short) (base + tri);
                    idxs[triIndex++] = (short) (base + tri + 1);
                }
                // Moves the base past all the vertices just written.
                indexOffset += clippedVertexCount;
            }
        }
    }

    /**
     * Returns the live buffer, which the next buildMesh call clears and refills.
     */
    public ShortArray getOutputIndices() {
        return outputIndices;
    }

    public FloatArray getOutputVertices() {
        return outputVertices;
    }

    /**
     * True from a successful triangulatePolygon until reset.
     */
    public boolean hasPolygon() {
        return sourceMesh != null;
    }
}
