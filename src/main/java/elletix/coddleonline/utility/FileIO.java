package elletix.coddleonline.utility;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a file at exactly the path given to SetFilename (OpenFile, writeToFile..., CloseFile),
 * and reads a whole file back.
 */
public class FileIO {
    private String filename;
    private OutputStream out;

    public void SetFilename(String filename) {
        this.filename = filename;
    }

    // Starts the file afresh; its folder is made if missing.
    public void OpenFile() throws IOException {
        new File(filename).getParentFile().mkdirs();
        out = new BufferedOutputStream(new FileOutputStream(filename));
    }

    public void writeToFile(byte[] data) throws IOException {
        out.write(data);
    }

    public void CloseFile() throws IOException {
        out.close();
    }

    public byte[] readFile(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }
}
