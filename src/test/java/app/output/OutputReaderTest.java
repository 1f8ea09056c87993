package app.output;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class OutputReaderTest {
    @Test
    public void handsOnEachLineUntilTheStreamEnds() throws Exception {
        List<String> lines = new ArrayList<>();
        OutputReader reader = new OutputReader(
                new ByteArrayInputStream("first\nsecond\n".getBytes(StandardCharsets.UTF_8)), lines::add);
        reader.start();
        reader.join();
        assertEquals(List.of("first", "second"), lines);
    }
}
