/*
 * Thin wrappers over Material Button, TextButton and Spacer. PrimaryButton delegates to
 * LabeledButton with its defaults, so a change to LabeledButton changes both.
 */
package app.layout

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * maxLines defaults to Int.MAX_VALUE, so the text wraps freely unless a caller limits it.
 */
@Composable
fun LabeledButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    onClick: () -> Unit
) {
    Button(onClick = onClick, modifier = modifier, enabled = enabled) {
        Text(text, maxLines = maxLines)
    }
}

@Composable
fun PrimaryButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    LabeledButton(text, modifier, onClick = onClick)
}

@Composable
fun TextOnlyButton(text: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = modifier) {
        Text(text)
    }
}

/** A full-width line of text, centred, that runs [onClick] when tapped. */
@Composable
fun CenteredMessage(text: String, onClick: () -> Unit) {
    TextButton(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Text(text, textAlign = TextAlign.Center)
    }
}

/**
 * size sets both width and height in dp; for example, 8 gives an 8 by 8 dp gap.
 */
@Composable
fun SizedSpacer(size: Int) {
    Spacer(Modifier.size(size.dp))
}

/**
 * Only the width is set; for example, 12 gives a 12 dp horizontal gap.
 */
@Composable
fun HorizontalSpacer(width: Int) {
    Spacer(Modifier.width(width.dp))
}
